package caldaren.vilo.im.tietiedatamodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.db.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores item records in catch_tietie_item_table, one row per item_id, with group_id linking each
 * item to its group.
 */
public class TieTieItemDao extends BaseTable<TieTieItem2> {

    /**
     * The column order here must match bind indexes 1 to 6 in insertItem.
     */
    private String insertSql = "INSERT OR REPLACE INTO catch_tietie_item_table(item_id,version,item_type,item_content,group_id,item_url)"
            +" values(?,?,?,?,?,?)";

    public TieTieItemDao(SqlDataBase sdb) {
        super("catch_tietie_item_table",sdb);
    }

    @Override
    public TieTieItem2 fromCursor(Cursor cur) {
        TieTieItem2 bean = new TieTieItem2();
        bean.setId(get(cur,"_id",Long.class));
        bean.setItem_id(get(cur,"item_id",Integer.class));
        // version is an INTEGER column read as Long, so versions beyond the int range still
        // round-trip.
        bean.setItem_version(get(cur,"version",Long.class));
        bean.setItemType(get(cur,"item_type",Integer.class));
        bean.setItemConten(get(cur,"item_content",String.class));
        bean.setGroupID(get(cur,"group_id",Integer.class));
        bean.setItem_url(get(cur,"item_url",String.class));
        return bean;
    }

    @Override
    public ContentValues toValues(TieTieItem2 v) {
        ContentValues values = new ContentValues();
        values.put("item_id",v.getItem_id());
        values.put("version",v.getItem_version());
        values.put("item_type",v.getItemType());
        // Content is written through getItemContenForDB, which is the same form insertItem binds
        // at index 4.
        values.put("item_content",v.getItemContenForDB());
        values.put("group_id",v.getGroupID());
        values.put("item_url",v.getItem_url());
        return values;
    }



    @Override
    public  long insertItem(TieTieItem2 item){
        // Only items with a positive item_id are saved; anything else returns -1.
        if(item!=null && item.getItem_id()>0){
            List<TieTieItem2> bl = new ArrayList<>();
            bl.add(item);
            return insertItem(bl);
        }else{
            return -1;
        }
    }


    // Returns the list size on success, 0 on failure, -1 for a null or empty list.
    @Override
    public long insertItem(List<TieTieItem2> ll) {
        if(ll!=null && ll.size()>0){
            SQLiteDatabase db=null;
            int ret=-1;
            try {
                db = getDb();
                SQLiteStatement stmt = db.compileStatement(insertSql);
                // The transaction groups all rows so a large list is written in a single commit.
                db.beginTransaction();
                for (TieTieItem2 tt:ll) {
                    stmt.bindLong(1,tt.getItem_id());
                    stmt.bindLong(2,tt.getItem_version());
                    stmt.bindLong(3,tt.getItemType());
                    // Both string binds take the values as given, so content and URL must be set
                    // before insert.
                    stmt.bindString(4,tt.getItemContenForDB());
                    stmt.bindLong(5,tt.getGroupID());
                    stmt.bindString(6,tt.getItem_url());
                    ret = (int) stmt.executeInsert();
                }
                // Only the final row's insert result, where -1 means failure, gates the commit.
                if(ret>=0){
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returning 0 here still runs the finally block, which ends the transaction
                // without committing.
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
            // This is the input size, not the number of rows actually stored.
            return ll.size();
        }
        return -1;
    }

    @Override
    public String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS catch_tietie_item_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"item_id INTEGER UNIQUE ON CONFLICT REPLACE,"
                +"version INTEGER,"
                +"item_type INTEGER,"
                +"item_content TEXT,"
                +"group_id INTEGER,"
                +"item_url TEXT,"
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
