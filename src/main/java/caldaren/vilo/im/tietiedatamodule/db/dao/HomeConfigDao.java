/*
 * Keeps recently used items in catch_recent_tietie_item_table, one row per item_id with its
 * timestamp and a URL held in text_reserve0. Writes pass through insert's item_id check into
 * insertAll, which binds each item to one INSERT OR REPLACE statement inside a transaction.
 * loadRecent reads back every row with a positive item_id, newest first.
 */
package caldaren.vilo.im.tietiedatamodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieRecentItem;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

public class HomeConfigDao extends BaseTable<TietieRecentItem>{
    /**
     * Bind indexes in insertAll follow this column list: item_id, timestamp, then the URL as
     * text_reserve0.
     */
    private String insertSql = "INSERT OR REPLACE INTO catch_recent_tietie_item_table(item_id,timestamp,text_reserve0)"
            +" values(?,?,?)";

    public HomeConfigDao(SqlDataBase sdb) {
        super("catch_recent_tietie_item_table",sdb);
    }

    @Override
    public TietieRecentItem fromCursor(Cursor cur) {
        TietieRecentItem bean = new TietieRecentItem();
        bean.setId(getColumnValue(cur,"_id",Long.class));
        bean.setItemId(getColumnValue(cur,"item_id",Integer.class));
        bean.setTimestamp(getColumnValue(cur,"timestamp",Long.class));
        // The item URL is kept in the generic text_reserve0 column, and toContentValues and the insert
        // SQL both use that same column.
        bean.setItemUrl(getColumnValue(cur,"text_reserve0",String.class));
        return bean;
    }

    @Override
    public ContentValues toContentValues(TietieRecentItem v) {
        ContentValues values = new ContentValues();
        values.put("item_id",v.getItemId());
        values.put("timestamp",v.getTimestamp());
        values.put("text_reserve0",v.getItemUrl());
        return values;
    }

    @Override
    public long insert(TietieRecentItem item){
        // Only items with a positive item_id are stored; a null item or an item_id of 0 gives -1.
        if(item!=null && item.getItemId()>0){
            List<TietieRecentItem> bl = new ArrayList<>();
            bl.add(item);
            return insertAll(bl);
        }else{
            return -1;
        }
    }


    // Returns the list size on success, 0 on failure, -1 for a null or empty list.
    @Override
    public long insertAll(List<TietieRecentItem> ll) {
        if(ll!=null && ll.size()>0){
            SQLiteDatabase db=null;
            int ret=-1;
            try {
                db = getDatabase();
                SQLiteStatement stmt = db.compileStatement(insertSql);
                db.beginTransaction();
                for (TietieRecentItem tt:ll) {
                    // Because item_id is UNIQUE ON CONFLICT REPLACE, storing an item again with a
                    // newer timestamp replaces its row rather than adding one, which keeps one
                    // entry per item for loadRecent.
                    stmt.bindLong(1,tt.getItemId());
                    stmt.bindLong(2,tt.getTimestamp());
                    // Android's bindString throws IllegalArgumentException for a null value, so an
                    // item without a URL ends in the catch below, returns 0 and rolls back the
                    // whole batch.
                    stmt.bindString(3,tt.getItemUrl());
                    ret = (int) stmt.executeInsert();
                }
                // Only the final executeInsert result is checked; -1 there leaves the transaction
                // unmarked, so endTransaction discards the batch.
                if(ret>=0){
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                if(db!=null){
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

    public List<TietieRecentItem> loadRecent(){
        List<TietieRecentItem> ll = new ArrayList<>();
        // Selects rows with item_id above 0 ordered by timestamp DESC, so stamps 100, 300 and 200
        // come back as 300, 200, 100; the result is copied so callers get an empty list, not null,
        // when nothing matches.
        List<TietieRecentItem> temp =query(
                "item_id>?"
                ,new String[]{"0"}
                ,"timestamp DESC");
        if(temp!=null && temp.size()>0){
            ll.addAll(temp);
        }
        return ll;
    }

    @Override
    public String getCreateTableSql() {
        // timestamp is an INTEGER column, read back as a Long and bound with bindLong.
        return "CREATE TABLE IF NOT EXISTS catch_recent_tietie_item_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"item_id INTEGER UNIQUE ON CONFLICT REPLACE,"
                +"timestamp INTEGER,"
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
