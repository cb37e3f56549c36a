/*
 * Stores one status row per tietie item in a SQLite table and reads the rows back as
 * TietieItemStatus objects through the BaseTable hooks. The UNIQUE ON CONFLICT REPLACE constraint
 * on item_id and the INSERT OR REPLACE statement both make a repeated item_id replace the earlier
 * row. insert and insertStatus route single items into insertAll, which writes the whole list in
 * one transaction with a reused compiled statement. queryAllStatuses reads back all rows with a
 * positive item_id.
 */
package caldaren.vilo.im.tietiedatamodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;
import re.vilo.framework.logging.Logger;

public class TietieStatusDao extends BaseTable {

    /**
     * Binds item_id, group_id and item_content in that order; the reserve columns are left unset.
     */
    private String insertSql = "INSERT OR REPLACE INTO catch_update_tietie_status_table(item_id,group_id,item_content) values(?,?,?)";


    public TietieStatusDao(SqlDataBase table) {
        super("catch_update_tietie_status_table", table);
    }

    /**
     * Used only as the tag for error logs; the SQL itself uses catch_update_tietie_status_table.
     */
    protected final String tableName = "CatchUpdateTieTieStatusTable";

    /**
     * Maps one row to a TietieItemStatus; the cursor must include the _id, item_id, group_id and
     * item_content columns.
     */
    public TietieItemStatus readStatus(Cursor cursor){
        TietieItemStatus item = new TietieItemStatus();
        item.setId(getColumnValue(cursor,"_id",Long.class));
        item.setItemId((int)getColumnValue(cursor,"item_id",Integer.class));
        item.setGroupID(getColumnValue(cursor,"group_id",Integer.class));
        item.setItemContenForDB(getColumnValue(cursor,"item_content",String.class));
        return item;
    }

    public ContentValues buildContentValues(TietieItemStatus item){
        ContentValues values = new ContentValues();
        values.put("item_id",item.getItemId());
        values.put("group_id",item.getGroupID());
        values.put("item_content",item.getItemContenForDB());
        return values;
    }

    /**
     * Items with an id of zero or below are rejected with -1, matching the item_id>0 filter in
     * queryAllStatuses.
     */
    public long insertStatus(TietieItemStatus item){
        if(item == null || item.getItemId() <= 0){
            return -1;
        }
        List<TietieItemStatus> list = new ArrayList<>();
        list.add(item);
        return insertAll(list);
    }

    @Override
    public long insertAll(List objects) {
        // Returns -1 for a null or empty list and 0 if any step throws; otherwise it returns the
        // list size.
        if (objects == null || objects.size() <= 0) {
            return -1;
        }

        SQLiteDatabase db = null;


        int res = -1;
        SQLiteStatement stmt = null;
        try {
            db = getDatabase();
            stmt = db.compileStatement(insertSql);
            // All rows share one transaction; endTransaction in the finally block commits only if
            // setTransactionSuccessful ran, and rolls everything back otherwise.
            db.beginTransaction();
            for (Object obj : objects) {
                TietieItemStatus item = (TietieItemStatus) obj;

                // The compiled statement is rebound for each row. bindString throws on null item
                // content, which leads to the catch block and a rollback.
                stmt.bindLong(1,item.getItemId());
                stmt.bindLong(2,item.getGroupID());
                stmt.bindString(3,item.getItemContenForDB());
                res = (int) stmt.executeInsert();
            }
            // res holds only the last row's executeInsert result, so that row decides whether the
            // batch is marked successful.
            if (res >= 0) db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.catchError(tableName,Logger.formatThrowableStack(e));
            return 0;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.catchError(tableName,Logger.formatThrowableStack(e));
                }
            }
        }
        return objects.size();
    }



    public List<TietieItemStatus> queryAllStatuses(){
        List<TietieItemStatus> list = new ArrayList<>();
        // Returns a new list, which is empty rather than null when nothing matches.
        List<TietieItemStatus> temp = query("item_id>?", new String[]{"0"}, null);
        if(temp != null && temp.size() > 0){
            list.addAll(temp);
        }
        return list;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readStatus(cursor);
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return buildContentValues((TietieItemStatus)object);
    }

    @Override
    public long insert(Object object) {
        return insertStatus((TietieItemStatus)object);
    }

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_SQL;
    }

    /**
     * _id is an autoincrement key, so a replaced row gets a new _id while item_id stays unique.
     */
    private String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + "catch_update_tietie_status_table" + " ("
            // 主键
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "item_id INTEGER UNIQUE ON CONFLICT REPLACE,"
            + "group_id INTEGER,"
            + "item_content TEXT,"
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
