/*
 * Maps TieTieItem2 records to a table with one row per item_id, holding version, type, content,
 * group_id and URL. The public constructor targets catch_update_tie_item_table, and the protected
 * one takes any table name, since both SQL strings are built from tableName when the object is
 * created. readItem, buildContentValues and insertItem hold the mapping, and the BaseTable
 * overrides delegate to them. insertItem checks one item and hands it to insertAll, which writes a
 * whole list in one transaction.
 */
package caldaren.vilo.im.tietiedatamodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores item records one row per item_id, with group_id linking each item to its group: by default
 * in the update cache table catch_update_tie_item_table, and through TieTieItem2Dao in
 * catch_tietie_item_table.
 */
public class TieTieItemDao extends BaseTable<TieTieItem2> {

    /**
     * This initializer runs after super(...) returns, so it reads tableName as the superclass
     * constructor leaves it; bind indexes in insertAll follow this column order.
     */
    private String insertSql = "INSERT OR REPLACE INTO " + tableName + "(item_id,version,item_type,item_content,group_id,item_url) values(?,?,?,?,?,?)";

    public TieTieItemDao(SqlDataBase table) {
        super("catch_update_tie_item_table", table);
    }

    protected TieTieItemDao(String tableName, SqlDataBase sdb) {
        super(tableName, sdb);
    }

    public TieTieItem2 readItem(Cursor cursor){
        TieTieItem2 item = new TieTieItem2();
        item.setId(getColumnValue(cursor,"_id",Long.class));
        // The (int) cast unboxes the Integer, so this line needs a non-null item_id.
        item.setItem_id((int)getColumnValue(cursor,"item_id",Integer.class));
        item.setItem_version(getColumnValue(cursor,"version",Long.class));
        item.setItemType(getColumnValue(cursor,"item_type",Integer.class));
        item.setItemConten(getColumnValue(cursor,"item_content",String.class));
        item.setGroupID(getColumnValue(cursor,"group_id",Integer.class));
        item.setItem_url(getColumnValue(cursor,"item_url",String.class));
        return item;
    }

    public ContentValues buildContentValues(TieTieItem2 item){
        ContentValues values = new ContentValues();
        values.put("item_id",item.getItem_id());
        values.put("version",item.getItem_version());
        values.put("item_type",item.getItemType());
        // Content is written through getItemContenForDB, which is the same form insert binds
        // at index 4.
        values.put("item_content",item.getItemContenForDB());
        values.put("group_id",item.getGroupID());
        values.put("item_url",item.getItem_url());
        return values;
    }

    public long insertItem(TieTieItem2 item){
        // Rejects null and item_id values of 0 or below with -1 before any database access.
        if(item == null || item.getItem_id() <= 0){
            return -1;
        }
        List<TieTieItem2> list = new ArrayList<>();
        list.add(item);
        return insertAll(list);
    }

    @Override
    public long insertAll(List<TieTieItem2> objects) {
        if (objects == null || objects.size() <= 0) {
            return -1;
        }

        SQLiteDatabase db = null;

        int res = -1;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            stmt = db.compileStatement(insertSql);
            db.beginTransaction();
            // The loop runs over Object and casts back; each bean reuses the same compiled
            // statement with fresh bindings.
            for (Object obj : objects) {
                TieTieItem2 item = (TieTieItem2) obj;

                stmt.bindLong(1,item.getItem_id());
                stmt.bindLong(2,item.getItem_version());
                stmt.bindLong(3,item.getItemType());
                // Content here and the URL at index 6 go through bindString, which on Android
                // throws for null, sending the batch to the catch that returns 0.
                stmt.bindString(4,item.getItemContenForDB());
                stmt.bindLong(5,item.getGroupID());
                stmt.bindString(6,item.getItem_url());
                res = (int) stmt.executeInsert();
            }
            // Only the last row's executeInsert result decides the commit; -1 there means
            // endTransaction rolls back every row.
            if (res >= 0) db.setTransactionSuccessful();
        } catch (Exception e) {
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
        return objects.size();
    }



    public List<TieTieItem2> queryAllItems(){
        List<TieTieItem2> list = new ArrayList<>();
        // No ORDER BY is given, so row order is whatever SQLite returns; item_id above 0 filters
        // out unset ids, and the copy keeps the result non-null.
        List<TieTieItem2> temp = query("item_id>?", new String[]{"0"}, null);
        if(temp != null && temp.size() > 0){
            list.addAll(temp);
        }
        return list;
    }

    /**
     * These overrides forward to the public mapping methods, so BaseTable's generic calls and
     * direct callers use one mapping, including any subclass override of it.
     */
    @Override
    public TieTieItem2 fromCursor(Cursor cursor) {
        return readItem(cursor);
    }

    @Override
    public ContentValues toContentValues(TieTieItem2 object) {
        return buildContentValues(object);
    }

    @Override
    public long insert(TieTieItem2 object) {
        return insertItem(object);
    }

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_SQL;
    }

    /**
     * Built from tableName like insertSql; item_id is UNIQUE ON CONFLICT REPLACE, so inserting
     * item 5 twice leaves one row with a new _id.
     */
    private String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + tableName + " ("
            // 主键
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "item_id INTEGER UNIQUE ON CONFLICT REPLACE,"
            + "version INTEGER,"
            + "item_type INTEGER,"
            + "item_content TEXT,"
            + "group_id INTEGER,"
            + "item_url TEXT,"
            + "text_reserve0 TEXT,"
            + "num_reserve0 INT8,"
            + "text_reserve1 TEXT,"
            + "num_reserve1 INT8,"
            + "text_reserve2 TEXT,"
            + "num_reserve2 INT8,"
            + "text_reserve3 TEXT,"
            + "num_reserve3 INT8,"
            + "text_reserve4 TEXT,"
            + "num_reserve4 INT8,"
            + "text_reserve5 TEXT,"
            + "num_reserve5 INT8"
            + "); ";

}
