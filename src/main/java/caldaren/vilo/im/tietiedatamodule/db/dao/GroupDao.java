/*
 * Maps TietieGroup beans to rows of catch_update_group_item_table, keyed uniquely by group_id.
 * Single inserts are checked and wrapped into a one-element list, so every write through insert
 * ends in insertAll. insertAll reuses one compiled INSERT OR REPLACE statement inside a single
 * transaction. Reads go through BaseTable's query methods with fromCursor as the row mapping, and
 * loadAll wraps queryAll so callers always get a list back.
 */
package caldaren.vilo.im.tietiedatamodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Same mapping as GroupItemDao but for catch_update_group_item_table; a row here is independent of
 * the row with the same group_id in catch_group_item_table.
 */
public class GroupDao extends BaseTable<TietieGroup> {
    /**
     * The column order here fixes the bind indexes in insertAll: 1 is group_id, 2 is
     * group_version, 3 is group_conten.
     */
    private String insertSql = "INSERT OR REPLACE INTO catch_update_group_item_table(group_id,group_version,group_conten)" +
            " values(?,?,?)";

    public GroupDao(SqlDataBase sdb) {
        // The name given to BaseTable has to match the one hard-coded in insertSql and
        // getCreateTableSql, since those strings are literals and do not read it.
        super("catch_update_group_item_table", sdb);
    }


    @Override
    public TietieGroup fromCursor(Cursor cur) {
        TietieGroup bean = new TietieGroup();
        bean.setId(getColumnValue(cur, "_id", Long.class));
        bean.setGroup_version(getColumnValue(cur, "group_version", Integer.class));
        bean.setGroup_id(getColumnValue(cur, "group_id", Integer.class));
        bean.setItemGroupContent(getColumnValue(cur, "group_conten", String.class));
        return bean;
    }

    @Override
    public ContentValues toContentValues(TietieGroup v) {
        ContentValues values = new ContentValues();
        values.put("group_version", v.getGroup_version());
        values.put("group_id", v.getGroup_id());
        values.put("group_conten", v.getItemGroupContentForDB());
        return values;
    }


    @Override
    public long insert(TietieGroup item) {
        // A null item or a group_id of zero or below, for example 0, returns -1 without opening
        // the database.
        if (item != null && item.getGroup_id() > 0) {
            List<TietieGroup> bl = new ArrayList<>();
            bl.add(item);
            return insertAll(bl);
        } else {
            return -1;
        }
    }


    // Returns the list size on success, 0 on failure, -1 for a null or empty list.
    @Override
    public long insertAll(List<TietieGroup> ll) {
        if (ll != null && ll.size() > 0) {
            SQLiteDatabase db = null;
            int ret = -1;
            try {
                db = getDatabase();
                SQLiteStatement stmt = db.compileStatement(insertSql);
                db.beginTransaction();
                for (TietieGroup tt : ll) {
                    stmt.bindLong(1, tt.getGroup_id());
                    // The version is bound as its decimal text, so version 3 is stored as "3" in
                    // the TEXT column.
                    stmt.bindString(2, String.valueOf(tt.getGroup_version()));
                    stmt.bindString(3, tt.getItemGroupContentForDB());
                    ret = (int) stmt.executeInsert();
                }
                // Only the result of the last executeInsert is checked: if it is -1 the
                // transaction is never marked successful, and endTransaction then rolls back every
                // row of the batch.
                if (ret >= 0) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // An exception skips setTransactionSuccessful, so the finally block's
                // endTransaction rolls back all rows written so far.
                e.printStackTrace();
                return 0;
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return ll.size();
        }
        return -1;
    }

    @Override
    public String getCreateTableSql() {
        // group_id carries UNIQUE ON CONFLICT REPLACE, so storing group 7 again deletes the old
        // row and inserts a new one; because _id is not bound, the new row gets a fresh
        // AUTOINCREMENT _id.
        return "CREATE TABLE IF NOT EXISTS catch_update_group_item_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id INTEGER UNIQUE ON CONFLICT REPLACE,"
                + "group_version TEXT,"
                + "group_conten TEXT,"
                + "text_reserve0 TEXT," +
                "num_reserve0 INT8," +
                "text_reserve1 TEXT," +
                "num_reserve1 INT8," +
                "text_reserve2 TEXT," +
                "num_reserve2 INT8," +
                "text_reserve3 TEXT," +
                "num_reserve3 INT8," +
                "text_reserve4 TEXT," +
                "num_reserve4 INT8," +
                "text_reserve5 TEXT," +
                "num_reserve5 INT8)" + "; ";
    }

    public List<TietieGroup> loadAll() {
        List<TietieGroup> ll = new ArrayList<>();

        // queryAll's result is copied into a fresh list, so a null or empty result still returns
        // an empty list rather than null.
        List<TietieGroup> temp = queryAll();
        if (temp != null && temp.size() > 0) {
            ll.addAll(temp);
        }
        return ll;
    }

}
