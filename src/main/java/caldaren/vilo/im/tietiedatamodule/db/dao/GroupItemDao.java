/*
 * Maps TietieGroup beans to catch_group_item_table, with one row per group_id. insert screens the
 * item and funnels it into insertAll, which binds every bean into one compiled INSERT OR REPLACE
 * statement within a transaction. fromCursor and toContentValues give BaseTable the row mapping
 * for its generic reads and writes.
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

public class GroupItemDao extends BaseTable<TietieGroup>{

    /**
     * Columns listed in the order insertAll binds them: group_id at 1, group_version at 2,
     * group_conten at 3.
     */
    private String insertSql = "INSERT OR REPLACE INTO catch_group_item_table(group_id,group_version,group_conten)" +
             " values(?,?,?)";

    public GroupItemDao(SqlDataBase sdb) {
        super("catch_group_item_table",sdb);
    }


    @Override
    public TietieGroup fromCursor(Cursor cur) {
        TietieGroup bean = new TietieGroup();
        // Each value is fetched by its column name; _id comes back as a Long and group_version is
        // requested as an Integer although the column is TEXT.
        bean.setId(getColumnValue(cur,"_id",Long.class));
        bean.setGroup_version(getColumnValue(cur,"group_version",Integer.class));
        bean.setGroup_id(getColumnValue(cur,"group_id",Integer.class));
        bean.setItemGroupContent(getColumnValue(cur,"group_conten",String.class));
        return bean;
    }

    @Override
    public ContentValues toContentValues(TietieGroup v) {
        ContentValues values = new ContentValues();
        values.put("group_version",v.getGroup_version());
        values.put("group_id",v.getGroup_id());
        values.put("group_conten",v.getItemGroupContentForDB());
        return values;
    }


    @Override
    public long insert(TietieGroup item){
        // Null items and items whose group_id is 0 or negative return -1 and never reach the
        // database.
        if(item!=null && item.getGroup_id()>0){
            List<TietieGroup> bl = new ArrayList<>();
            bl.add(item);
            return insertAll(bl);
        }else{
            return -1;
        }
    }


    // Returns the list size on success, 0 on failure, -1 for a null or empty list.
    @Override
    public long insertAll(List<TietieGroup> ll) {
        if(ll!=null && ll.size()>0){
            SQLiteDatabase db=null;
            int ret=-1;
            try {
                db = getDatabase();
                SQLiteStatement stmt = db.compileStatement(insertSql);
                // The statement is compiled once and rebound per bean, and all rows share one
                // transaction, so the batch is committed or rolled back as a whole.
                db.beginTransaction();
                for (TietieGroup tt:ll) {
                    stmt.bindLong(1,tt.getGroup_id());
                    // group_version goes in as text, so 12 becomes "12", matching the TEXT column
                    // type.
                    stmt.bindString(2,String.valueOf(tt.getGroup_version()));
                    stmt.bindString(3,tt.getItemGroupContentForDB());
                    ret = (int) stmt.executeInsert();
                }
                // Commit depends on the last row only: executeInsert returns -1 on failure, and if
                // that is the final value setTransactionSuccessful is skipped.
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

    @Override
    public String getCreateTableSql() {
        // Re-inserting a group_id replaces the whole row through UNIQUE ON CONFLICT REPLACE, and
        // IF NOT EXISTS leaves an existing table's columns unchanged.
        return "CREATE TABLE IF NOT EXISTS catch_group_item_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"group_id INTEGER UNIQUE ON CONFLICT REPLACE,"
                +"group_version TEXT,"
                +"group_conten TEXT,"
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
