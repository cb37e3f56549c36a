/*
 * Persists TietieItemStatus records in catch_tietie_status_item_table, one row per item_id with
 * its group_id and content. insert checks the item and passes a one-element list to insertAll,
 * which writes all entries through one compiled INSERT OR REPLACE statement in a single
 * transaction. fromCursor and toContentValues give BaseTable the row mapping for reads and generic
 * writes.
 */
package caldaren.vilo.im.tietiedatamodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;
import re.vilo.framework.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores per-item status in catch_tietie_status_item_table, one row per item_id, and logs errors
 * through Logger under logTag.
 */
public class TietieItemStatusDao extends BaseTable<TietieItemStatus>{
    /**
     * Binding order in insertAll follows these columns: item_id, group_id, item_content.
     */
    private String insertSql = "INSERT OR REPLACE INTO catch_tietie_status_item_table(item_id,group_id,item_content)"
            +" values(?,?,?)";
    protected final String logTag = "CatchTieTieStatusItemTable";

    public TietieItemStatusDao(SqlDataBase sdb) {
        super("catch_tietie_status_item_table",sdb);
    }

    @Override
    public TietieItemStatus fromCursor(Cursor cur) {
        TietieItemStatus bean = new TietieItemStatus();
        bean.setId(getColumnValue(cur,"_id",Long.class));
        bean.setItemId(getColumnValue(cur,"item_id",Integer.class));
        bean.setGroupID(getColumnValue(cur,"group_id",Integer.class));
        // The raw column text goes back in through the same ForDB accessor that toContentValues writes
        // with, so the stored form round-trips.
        bean.setItemContenForDB(getColumnValue(cur,"item_content",String.class));
        return bean;
    }

    @Override
    public ContentValues toContentValues(TietieItemStatus v) {
        ContentValues values = new ContentValues();
        values.put("item_id",v.getItemId());
        values.put("group_id",v.getGroupID());
        values.put("item_content",v.getItemContenForDB());
        return values;
    }

    @Override
    public long insert(TietieItemStatus item){
        // A null item or an item_id of 0 or less returns -1 and writes nothing.
        if(item!=null && item.getItemId()>0){
            List<TietieItemStatus> bl = new ArrayList<>();
            bl.add(item);
            return insertAll(bl);
        }else{
            return -1;
        }
    }


    // Returns the list size on success, 0 on failure, -1 for a null or empty list.
    @Override
    public long insertAll(List<TietieItemStatus> ll) {
        if(ll!=null && ll.size()>0){
            SQLiteDatabase db=null;
            int ret=-1;
            try {
                db = getDatabase();
                SQLiteStatement stmt = db.compileStatement(insertSql);
                // All rows share one transaction, so the batch lands together or not at all.
                db.beginTransaction();
                for (TietieItemStatus tt:ll) {
                    stmt.bindLong(1,tt.getItemId());
                    stmt.bindLong(2,tt.getGroupID());
                    // bindString refuses null on Android, so a status with null content makes the
                    // catch return 0 and the batch roll back.
                    stmt.bindString(3,tt.getItemContenForDB());
                    ret = (int) stmt.executeInsert();
                }
                // Only the final executeInsert is checked: -1 there leaves the transaction
                // unmarked and discards every earlier row too.
                if(ret>=0){
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // The stack is formatted to text before logging; the 0 return tells callers the
                // write failed, unlike -1 for empty input.
                Logger.catchError(logTag, Logger.formatThrowableStack(e));
                return 0;
            } finally {
                if(db!=null){
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        // A failure while ending the transaction is logged and swallowed, so it
                        // never replaces the result the method is already returning.
                        Logger.catchError(logTag, Logger.formatThrowableStack(e));
                    }
                }
            }
            return ll.size();
        }
        return -1;
    }

    @Override
    public String getCreateTableSql() {
        // item_id is UNIQUE ON CONFLICT REPLACE, so saving status for item 9 twice leaves one row;
        // group_id is a plain INTEGER and may repeat across items.
        return "CREATE TABLE IF NOT EXISTS catch_tietie_status_item_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"item_id INTEGER UNIQUE ON CONFLICT REPLACE,"
                +"group_id INTEGER,"
                +"item_content TEXT,"
                +"text_reserve0 TEXT," +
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
                "num_reserve5 INT8)"+ "; ";
    }
}
