/*
 * Static facade over two separate stores: ObjectBox DAOs reached through ObjectBoxManager, which
 * hold the live items, statuses and groups, and DataBaseManager tables, which hold cached copies
 * and home configs. The int type codes choose which ObjectBox box countByType and the
 * delete-by-type methods act on. The DataBaseManager side uses table classes instead, and its
 * deletes return real row counts. ObjectBox writes swallow exceptions and report them as false.
 * Cache methods tolerate an unregistered table by returning false, 0 or an empty list, except
 * clearCaches.
 */
package caldaren.vilo.im.tietiedatamodule.db;

import android.text.TextUtils;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieRecentItem;
import caldaren.vilo.im.tietiedatamodule.db.dao.GroupDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.HomeConfigDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TieTieItemDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TietieStatusDao;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.database.table.BaseTable;
import re.vilo.framework.logging.Logger;

public class TieTieTaskManager {
    /**
     * Codes passed as the type argument of countByType, removeGroupIdsByType and
     * removeItemIdsByType; they are public and non-final, so comparisons use whatever values they
     * hold at call time.
     */
    public static int TYPE_GROUP = 2;
    public static int TYPE_ITEM = 0;
    public static int TYPE_STATUS = 1;

    /**
     * Wraps the item in a one-element list so single and bulk writes share the putAll path and its
     * error handling.
     */
    public static boolean addItem(TieTieItem2 tieItem) {
        List<TieTieItem2> list = new ArrayList();
        list.add(tieItem);
        return addItems(list);
    }

    /**
     * Returns true only if putAll finishes; any exception is caught and turned into false, so the
     * caller cannot tell what failed.
     */
    public static boolean addItems(List<TieTieItem2> tieItems) {
        try {
            ObjectBoxManager.getInstance().getTieTieItem2Dao().putAll(tieItems);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The box count is a long narrowed to int. An unknown type returns 0, the same as an empty
     * box, e.g. countByType(5) gives 0.
     */
    public static <T extends BaseTable<?>> int countByType(int type) {
        if (TYPE_ITEM == type) {
            return (int) ObjectBoxManager.getInstance().getTieTieItem2Dao().count();
        }
        if (TYPE_STATUS == type) {
            return (int) ObjectBoxManager.getInstance().getTietieItemStatusDao().count();
        }
        if (TYPE_GROUP == type) {
            return (int) ObjectBoxManager.getInstance().getTietieGroupDao().count();
        }
        return 0;
    }

    /**
     * Picks the DAO removal call from the type and column name but returns 0 in every case, so no
     * removed count reaches the caller. For TYPE_GROUP the column name is ignored and ids are
     * always removed by id. For items or statuses, a column other than group_id or item_id removes
     * nothing.
     */
    private static <T extends BaseTable<?>> int deleteByTypeAndColumn(List<String> ids, int type, String columnName) {
        // Null or empty ids return before any DAO is touched.
        if (ids == null || ids.size() == 0) {
            return 0;
        }
        if (TYPE_ITEM == type) {
            if ("group_id".equals(columnName)) {
                ObjectBoxManager.getInstance().getTieTieItem2Dao().removeByGroupIdStrings(ids);
            } else if ("item_id".equals(columnName)) {
                ObjectBoxManager.getInstance().getTieTieItem2Dao().removeByStringIds(ids);
            }
        } else if (TYPE_STATUS == type) {
            if ("group_id".equals(columnName)) {
                ObjectBoxManager.getInstance().getTietieItemStatusDao().removeByGroupIdStrings(ids);
            } else if ("item_id".equals(columnName)) {
                ObjectBoxManager.getInstance().getTietieItemStatusDao().removeByStringIds(ids);
            }
        } else if (TYPE_GROUP == type) {
            ObjectBoxManager.getInstance().getTietieGroupDao().removeByStringIds(ids);
        }
        return 0;
    }

    public static int removeGroupIdsByType(List<String> ids, int type) {
        return deleteByTypeAndColumn(ids, type, "group_id");
    }

    public static int removeItemIdsByType(List<String> ids, int type) {
        return deleteByTypeAndColumn(ids, type, "item_id");
    }

    @Deprecated
    public static List<TietieGroup> getGroups() {
        return ObjectBoxManager.getInstance().getTietieGroupDao().getAll();
    }

    public static List<TietieItemStatus> getStatuses() {
        return ObjectBoxManager.getInstance().getTietieItemStatusDao().getAll();
    }

    public static List<TieTieItem2> getItems() {
        return ObjectBoxManager.getInstance().getTieTieItem2Dao().getAll();
    }

    /**
     * The int goes straight to getByGroupId, so it is matched as a group id rather than as one of
     * the TYPE_ codes.
     */
    public static List<TieTieItem2> getItemsByType(int type) {
        return ObjectBoxManager.getInstance().getTieTieItem2Dao().getByGroupId(type);
    }

    public static List<TietieItemStatus> getStatusesByType(int type) {
        return ObjectBoxManager.getInstance().getTietieItemStatusDao().getByGroupId(type);
    }

    public static boolean addGroups(List<TietieGroup> groups) {
        try {
            ObjectBoxManager.getInstance().getTietieGroupDao().putAll(groups);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Single-object put with the same rule as the bulk adds: any exception becomes false.
     */
    public static boolean addStatus(TietieItemStatus status) {
        try {
            ObjectBoxManager.getInstance().getTietieItemStatusDao().put(status);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean addStatuses(List<TietieItemStatus> statuses) {
        try {
            ObjectBoxManager.getInstance().getTietieItemStatusDao().putAll(statuses);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Empties the three ObjectBox boxes only; the DataBaseManager cache tables keep their rows
     * until clearCaches runs.
     */
    public static void clearAll() {
        ObjectBoxManager.getInstance().getTietieItemStatusDao().clear();
        ObjectBoxManager.getInstance().getTieTieItem2Dao().clear();
        ObjectBoxManager.getInstance().getTietieGroupDao().clear();
    }

    /**
     * Writes to the cache table. The result is false if the table class is not registered or
     * insertAll returns the -1 failure value.
     */
    public static boolean insertItems(List<TieTieItem2> items) {
        TieTieItemDao table = DataBaseManager.getInstance().getTableFromAll(TieTieItemDao.class);
        return table != null && table.insertAll(items) != -1;
    }

    public static boolean insertGroups(List<TietieGroup> groups) {
        GroupDao table = DataBaseManager.getInstance().getTableFromAll(GroupDao.class);
        return table != null && table.insertAll(groups) != -1;
    }

    /**
     * A missing table yields a fresh empty list, so callers can iterate without a null check.
     */
    public static List<TieTieItem2> getCachedItems() {
        TieTieItemDao table = DataBaseManager.getInstance().getTableFromAll(TieTieItemDao.class);
        if (table != null) {
            return table.queryAll();
        }
        return new ArrayList();
    }

    public static List<TietieGroup> getCachedGroups() {
        GroupDao table = DataBaseManager.getInstance().getTableFromAll(GroupDao.class);
        if (table != null) {
            return table.queryAll();
        }
        return new ArrayList();
    }

    public static boolean insertStatuses(List<TietieItemStatus> tietieItemStatuses) {
        TietieStatusDao table = DataBaseManager.getInstance().getTableFromAll(TietieStatusDao.class);
        return table != null && table.insertAll(tietieItemStatuses) != -1;
    }

    public static List<TietieItemStatus> getCachedStatuses() {
        TietieStatusDao table = DataBaseManager.getInstance().getTableFromAll(TietieStatusDao.class);
        if (table != null) {
            return table.queryAll();
        }
        return new ArrayList();
    }

    /**
     * Unlike removeGroupIdsByType, this acts on the cache table named by clazz and returns the
     * number of rows deleted.
     */
    public static int deleteGroupIds(List<String> ids, Class clazz) {
        return deleteRowsIn(ids, clazz, "group_id");
    }

    /**
     * Builds a parameterized IN clause with one placeholder per id. For ids ["a","b","c"] it calls
     * delete("group_id in (?,?,?)", {"a","b","c"}). The count stays 0 when the table is missing,
     * and the count is logged either way.
     */
    private static <T extends BaseTable<?>> int deleteRowsIn(List<String> ids, Class<T> clazz, String columnName) {
        if (ids == null || ids.size() == 0) {
            return 0;
        }
        int count = 0;
        BaseTable table = DataBaseManager.getInstance().getTableFromAll(clazz);
        if (table != null) {
            count = table.delete(columnName + " in (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[0]));
        }
        Logger.catchVerbose("TieTieTaskManager", "Class: " + clazz.getSimpleName() + " delete: " + count);
        return count;
    }

    /**
     * delete(null, null) removes every row of each cache table. Each table is used without a null
     * check, so all three classes must be registered before this is called.
     */
    public static void clearCaches() {
        Logger.catchDebug("TieTieTaskManager", "清空滤镜更新Items缓存表");
        DataBaseManager.getInstance().getTableFromAll(TieTieItemDao.class).delete(null, null);
        Logger.catchDebug("TieTieTaskManager", "清空滤镜更新Groups缓存表");
        DataBaseManager.getInstance().getTableFromAll(GroupDao.class).delete(null, null);
        Logger.catchDebug("TieTieTaskManager", "清空滤镜更新ItemStatus缓存表");
        DataBaseManager.getInstance().getTableFromAll(TietieStatusDao.class).delete(null, null);
    }

    /**
     * Inserts one row; false when the table is absent or insert returns -1.
     */
    public static boolean addHomeConfig(TietieRecentItem item) {
        HomeConfigDao table = DataBaseManager.getInstance().getTableFromAll(HomeConfigDao.class);
        return table != null && table.insert(item) != -1;
    }

    public static List<TietieRecentItem> getHomeConfigs() {
        HomeConfigDao table = DataBaseManager.getInstance().getTableFromAll(HomeConfigDao.class);
        if (table != null) {
            return table.queryAll();
        }
        return new ArrayList();
    }

    /**
     * Same IN-clause deletion as deleteGroupIds, matched on item_id, returning the deleted row
     * count.
     */
    public static int deleteItemIds(List<String> ids, Class clazz) {
        return deleteRowsWhereIn(ids, clazz, "item_id");
    }

    private static <T extends BaseTable<?>> int deleteRowsWhereIn(List<String> ids, Class<T> clazz, String columnName) {
        if (ids == null || ids.size() == 0) {
            return 0;
        }
        int count = 0;
        BaseTable table = DataBaseManager.getInstance().getTableFromAll(clazz);
        if (table != null) {
            count = table.delete(columnName + " in (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[0]));
        }
        Logger.catchVerbose("TieTieTaskManager", "Class: " + clazz.getSimpleName() + " delete: " + count);
        return count;
    }
}
