/*
 * Keeps the in-memory sticker data in one process-wide store: groups by id, an ordered list of
 * items, a pool of items by id, and a map from group objects to lists of item ids. addItemToGroup
 * looks the group up by id, so a group must be registered with putGroup before items can be linked
 * to it. Lookups by group id in the link map scan its keys and compare ids, and the first matching
 * key wins. cleanupEmptyGroups drops empty links first and then drops registered groups that have
 * no link left, and group changes are appended to a text operation log.
 */
package caldaren.vilo.im.tietiedatamodule;

import caldaren.vilo.im.TemplateConstants;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import re.vilo.framework.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 混杂的存储逻辑：分组、磁贴以及它们之间关联关系的保存和查询
 */
public class TieDataStore {

    private static TieDataStore instance;
    /**
     * 默认分组1
     */
    private static TietieGroup defaultGroup;
    /***
     * 操作过程的log文本
     */
    private StringBuilder opLog = new StringBuilder("op:");
    /**
     * 这里是一个 关联关系映射，只有 tie 的 ID，无具体
     */
    private Map<TietieGroup, List<Integer>> groupTieIdMap = new ConcurrentHashMap<>();

    /**
     * Registry of groups keyed by group id; putGroup keeps one object per id and updates it in
     * place.
     */
    private Map<Integer, TietieGroup> groupsById = new ConcurrentHashMap<>();

    /**
     * Keeps insertion order, which getFirstItemByGroupId and the checks in TieGroupState depend
     * on.
     */
    private List<TieTieItem2> items = new CopyOnWriteArrayList<>();
    /**
     * A separate pool of items keyed by id, read by removeItemFromGroup and mirrorHotStickers;
     * clearAll empties it through getItems.
     */
    private TieItemPool itemPool = new TieItemPool();


    /**
     * 初始化的时候，就创建默认分组1
     */
    public TieDataStore() {
        // Each construction rebuilds the static default group with a negative id, sequence
        // Integer.MAX_VALUE and a cover that wraps TemplateConstants.DEFAULT_COVER_ID in Universal
        // Image Loader's drawable scheme.
        defaultGroup = new TietieGroup(-20161103);
        defaultGroup.setGroup_id(-20161103);
        defaultGroup.setGroup_seq(Integer.MAX_VALUE);
        String coverStr = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(TemplateConstants.DEFAULT_COVER_ID));
        defaultGroup.setGroup_cover(coverStr);
    }

    public static TieDataStore getInstance() {
        if (instance == null) {
            instance = new TieDataStore();
        }
        return instance;
    }

    public TieItemPool getItemPool() {
        if (itemPool == null) {
            itemPool = new TieItemPool();
        }
        return itemPool;
    }

    /**
     * Records 'aG[opName,groupId]' and then registers the group; a null group adds nothing to
     * either the log or the registry.
     */
    public void appendGroupLog(TietieGroup group, String opName) {
        if (group != null) {
            opLog.append("aG[").append(opName).append(",").append(group.getGroup_id()).append("]");
        }
        putGroup(group);
    }

    /**
     * 加入一个分组
     */
    public void putGroup(TietieGroup group) {
        if (group == null) {
            return;
        }

        // When a group with this id already exists, the new values are copied into it, so
        // references handed out earlier see the update instead of being replaced.
        if (hasGroup(group.getGroup_id())) {
            groupsById.get(group.getGroup_id()).valueCopy(group);
        } else {
            groupsById.put(group.getGroup_id(), group);
        }
    }

    /**
     * 加入磁贴，先移除同ID的旧磁贴
     */
    public void addItem(TieTieItem2 item) {
        // contains uses TieTieItem2 equality, so an equal item already listed leaves the list
        // unchanged. Otherwise every entry with the same id is dropped before the item is
        // appended: adding a new id-5 object to [5(old), 7] gives [7, 5(new)].
        if (!items.contains(item)) {
            removeItem(item);
            items.add(item);
        }
    }

    /**
     * 移除所有同ID的磁贴
     */
    public void removeItem(TieTieItem2 item) {
        // Walks backwards so that removing index i never shifts an entry that has not yet been
        // checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItem_id() == item.getItem_id()) {
                items.remove(i);
            }
        }
    }

    public TieTieItem2 getItem(int item_id) {
        for (TieTieItem2 i : items) {
            if (i.getItem_id() == item_id) {
                return i;
            }
        }
        return null;
    }

    public List<TieTieItem2> getItems() {
        return items;
    }

    public boolean hasGroup(int group_id) {
        return groupsById.containsKey(group_id);
    }

    public List<TietieGroup> getGroupsByType(int type) {
        List<TietieGroup> result = new ArrayList<>();
        for (Integer id : groupsById.keySet()) {
            TietieGroup group = groupsById.get(id);
            if (group.getGroup_type() != type) {
                continue;
            }
            Logger.catchDebug("TieDataStore2", "group_id:" + group.getGroup_id() + ":name:" + group.getGroup_name() + ":type:" + type);
            result.add(group);
        }
        return result;
    }

    /**
     * Items that fail CaldaRenUtil.isValid are skipped before their filter type is compared.
     */
    public List<TieTieItem2> getItemsByFilterType(int filter_type) {
        List<TieTieItem2> result = new ArrayList<>();
        for (TieTieItem2 item : items) {
            if (!CaldaRenUtil.isValid(item)) {
                continue;
            }
            if (item.getItem_filter_filter_type() == filter_type) {
                result.add(item);
            }
        }
        return result;
    }

    public List<TieTieItem2> getItemsByGroupId(int group_id) {
        List<TieTieItem2> result = new ArrayList<>();
        for (TieTieItem2 item : items) {
            if (group_id == item.getGroup_id()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns the first match in list order, or null when no item has this group id.
     */
    public TieTieItem2 getFirstItemByGroupId(int group_id) {
        for (int i = 0; i < items.size(); i++) {
            if (group_id == items.get(i).getGroup_id()) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Despite the name, this returns item ids. For each type in turn, the id lists of all linked
     * groups of that type are concatenated and duplicates are kept: types {1,2} with a type-1
     * group [5,6] and a type-2 group [6] yield [5,6,6].
     */
    public List<Integer> getGroupIdsByTypes(int[] types) {
        List<Integer> result = new ArrayList<>();
        for (int type : types) {
            Integer integer = type;
            for (TietieGroup group : groupTieIdMap.keySet()) {
                if (group.getGroup_type() == integer) {
                    result.addAll(groupTieIdMap.get(group));
                }
            }
        }
        return result;
    }

    /**
     * Returns the live id list of the first linked group of that type, so changing the result
     * changes the store; a fresh empty list comes back when nothing matches.
     */
    public List<Integer> getGroupItemIdsByType(int type) {
        for (TietieGroup group : groupTieIdMap.keySet()) {
            if (group.getGroup_type() != type) {
                continue;
            }
            Logger.catchDebug("TieDataStore2", "group_id:" + group.getGroup_id() + ":name:" + group.getGroup_name() + ":type:" + type);
            return groupTieIdMap.get(group);
        }
        return new ArrayList<>();
    }

    /**
     * 从分组中删除Item，如果磁贴池中的Item属于同一分组，也一并删除
     */
    public void removeItemFromGroup(TieTieItem2 item2) {
        // Removes the id from the first linked group with the item's group id; the Integer cast
        // selects List.remove(Object), since an int argument would remove by index.
        int group_id = item2.getGroup_id();
        for (TietieGroup tg : groupTieIdMap.keySet()) {
            if (tg.getGroup_id() == group_id) {
                groupTieIdMap.get(tg).remove((Integer) item2.getItem_id());
                break;
            }
        }

        // The pool entry is deleted only when it belongs to the same group; a pool item under a
        // different group is kept.
        TieTieItem2 temp_item = getItemPool().getItem(item2.getItem_id());
        if (temp_item != null && temp_item.getGroup_id() == group_id) {
            getItemPool().deleteItem(item2.getItem_id());
        }
    }

    public void addItemIdToDefaultGroup(int item_id) {
        putGroupItemId(defaultGroup, item_id);
    }

    public TietieGroup getDefaultGroup() {
        return defaultGroup;
    }

    /**
     * Links an item id to the group with the same id. When a linked key matches, the id is added
     * to its live list unless already present; otherwise a one-element list is built. The list is
     * then stored under the passed group object: with {group 3:[1]}, linking 2 to group 3 gives
     * [1,2], and an unlinked group 9 gets [2].
     */
    public void putGroupItemId(TietieGroup group, int item_id) {
        Logger.catchDebug("TieDataStore2", "putGroupItemIds:" + group.getGroup_name() + ":item_id:" + item_id);
        if (group == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<TietieGroup, List<Integer>> e : groupTieIdMap.entrySet()) {
            TietieGroup a_group = e.getKey();
            List<Integer> a_id = e.getValue();
            if (group.getGroup_id() != a_group.getGroup_id()) {
                continue;
            }
            ids = a_id;
            if (!ids.contains(item_id)) {
                a_id.add(item_id);
                ids = a_id;
            }
            break;
        }
        // The list is empty only when no key matched, because a matched list has just had the id
        // added.
        if (ids.size() == 0) {
            ids.add(item_id);
        }
        groupTieIdMap.put(group, ids);
    }

    /**
     * The group must already be registered through putGroup. The group's type is copied onto the
     * item, and the item id is appended to the linked list with the same group id, or a new list
     * is started; an unregistered group id only logs.
     */
    public void addItemToGroup(TieTieItem2 item) {
        if (item == null) {
            return;
        }
        boolean isContainedGroup = false;
        TietieGroup group = getGroup(item.getGroup_id());
        if (group != null) {
            item.setGroupType(group.getGroup_type());
            for (TietieGroup tg : groupTieIdMap.keySet()) {
                if (item.getGroup_id() != tg.getGroup_id()) {
                    continue;
                }
                if (!groupTieIdMap.get(tg).contains(item.getItem_id())) {
                    groupTieIdMap.get(tg).add(item.getItem_id());
                }
                isContainedGroup = true;
                break;
            }
            if (!isContainedGroup) {
                List<Integer> integers = new ArrayList<>();
                integers.add(item.getItem_id());
                groupTieIdMap.put(group, integers);
            }
        } else {
            Logger.catchDebug("TieDataStore2", "group is null for item:" + item.toString());
        }
    }

    public TietieGroup getGroup(int group_id) {
        return groupsById.get(group_id);
    }

    public Map<Integer, TietieGroup> getGroups() {
        return groupsById;
    }

    public Map<TietieGroup, List<Integer>> getGroupTieIdMap() {
        return groupTieIdMap;
    }

    public String getOpLog() {
        return opLog.toString();
    }

    /**
     * Drops the group from the registry, logs 'rG[opName,groupId]' and removes the first link key
     * with that id together with its id list; the item list and pool are left as they are.
     */
    public void removeGroup(TietieGroup group, String opName) {
        groupsById.remove(group.getGroup_id());
        if (group != null) {
            opLog.append("rG[").append(opName).append(",").append(group.getGroup_id()).append("]");
        }
        for (TietieGroup tg : groupTieIdMap.keySet()) {
            if (tg.getGroup_id() == group.getGroup_id()) {
                Logger.catchDebug("TieDataStore2", "移除group tie id map :" + tg.toShortString());
                groupTieIdMap.remove(tg);
                break;
            }
        }
    }

    /**
     * Returns the live list of the first linked key with this id, or a new empty list, so adding
     * to an empty result changes nothing stored.
     */
    public List<Integer> getItemIdsByGroupId(int group_id) {
        for (TietieGroup tg : groupTieIdMap.keySet()) {
            if (tg.getGroup_id() == group_id) {
                List<Integer> ids = groupTieIdMap.get(tg);
                if (ids != null) {
                    return ids;
                }
            }
        }
        return new ArrayList<>();
    }

    public List<Integer> getItemIdsForGroup(TietieGroup group) {
        return getItemIdsByGroupId(group.getGroup_id());
    }


    public void logStats() {
        Logger.catchDebug("TieTieTaskManager", "kiro  groups size:" + groupsById.size());
        Logger.catchDebug("TieTieTaskManager", "kiro    mGroupTieIdMap size:" + groupTieIdMap.size());
        getItemPool().logItemCount();
    }

    public static boolean isItemValid(TieTieItem2 item2) {
        // 贴贴合法性逻辑入口，目前一律视为合法
        return true;
    }

    /**
     * 清理空包
     */
    public void cleanupEmptyGroups() {
        //1. 系列包空包
        List<TietieGroup> emptyTieGroups = new ArrayList<>();
        // Empty links are collected during the scan and removed afterwards. Running this step
        // before step 2 means a group whose only link was empty also becomes a candidate for
        // removal.
        for (Map.Entry e : groupTieIdMap.entrySet()) {
            List<Integer> items = (List<Integer>) e.getValue();
            if (items.size() == 0) {
                emptyTieGroups.add((TietieGroup) e.getKey());
            }
        }
        for (TietieGroup emptyGroup : emptyTieGroups) {
            groupTieIdMap.remove(emptyGroup);
            Logger.catchDebug("TieTieTaskManager", "删除group map空包:" + emptyGroup.toShortString());
        }
        //2. 分组空包
        List<Integer> emptyTietieGroups = new ArrayList<>();
        // A registered group counts as empty when no link key has the same id.
        for (Integer id : groupsById.keySet()) {
            boolean inVirtualGroup = false;
            for (TietieGroup tietieGroup : groupTieIdMap.keySet()) {
                if (tietieGroup.getGroup_id() == id) {
                    inVirtualGroup = true;
                    break;
                }
            }
            if (inVirtualGroup == false) {
                emptyTietieGroups.add(id);
            }
        }
        for (Integer groupId : emptyTietieGroups) {
            // Candidates that TieTieFilterManager reports as server groups stay registered; each
            // removal is logged as 'cVGI[groupId]'.
            if (!TieTieFilterManager.getInstance().hasServerGroup(groupId)) {
                groupsById.remove(groupId);
                opLog.append("cVGI[").append(groupId).append("]");
            }
            Logger.catchDebug("TieTieTaskManager", "kiro 删除group空包:" + groupId);
        }
    }

    public void mirrorHotStickers() {
        // 把其他系列分组中的热门贴纸复制到热门系列分组(16591)
        Logger.catchDebug("TieTieTaskManager", "mirrorHotSticker");
        // If no type-1 key has the hot id, hotGroup stays null and nothing is copied.
        TietieGroup hotGroup = null;
        for (Map.Entry<TietieGroup, List<Integer>> entry : groupTieIdMap.entrySet()) {
            if (entry.getKey().getGroup_type() == 1 && entry.getKey().getGroup_id() == 16591) {
                hotGroup = entry.getKey();
                break;
            }
        }
        for (Map.Entry<TietieGroup, List<Integer>> entry : groupTieIdMap.entrySet()) {
            if (entry.getKey().getGroup_type() == 1 && entry.getKey().getGroup_id() != 16591) {
                for (Integer group_tie_id : entry.getValue()) {
                    // getItem returns null for an id missing from the pool; such ids are skipped.
                    TieTieItem2 poolItem = getItemPool().getItem(group_tie_id);
                    // Ids are appended to the hot list at most once. For example, other lists
                    // [4,5] and [5], where only 5 is hot, add a single 5.
                    if (poolItem != null && poolItem.isHotGroup() && hotGroup != null) {
                        if (!groupTieIdMap.get(hotGroup).contains(group_tie_id)) {
                            groupTieIdMap.get(hotGroup).add(group_tie_id);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理所有的数据
     */
    public void clearAll() {
        // Empties the registry, the links, the item list and the pool; the default group and the
        // operation log are kept.
        groupsById.clear();
        groupTieIdMap.clear();
        items.clear();
        getItemPool().getItems().clear();
    }

    public void init() {
    }
}
