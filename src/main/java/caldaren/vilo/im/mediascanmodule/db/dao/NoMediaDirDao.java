/*
 * Stores NoMediaDirBean rows in catch_no_media_dir_table, keeping one row per path because that
 * column replaces on conflict. Writes go through insertAll, which runs one compiled INSERT OR
 * REPLACE for every bean inside a single transaction; insert wraps a single bean into that path.
 * deleteByPaths removes rows in batches of IN clauses, and queryAll with cursorToBean reads rows
 * back into beans. The Object-typed overrides let the BaseTable base class reach these typed
 * methods.
 */
package caldaren.vilo.im.mediascanmodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import caldaren.vilo.im.mediascanmodule.db.bean.NoMediaDirBean;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;

public class NoMediaDirDao extends BaseTable {
 
    /**
     * Parameter 1 is the path and parameter 2 is last_modify, in the order insertAll binds them.
     */
    private String insertSql = "INSERT OR REPLACE INTO catch_no_media_dir_table(path,last_modify) values(?,?)";

    /**
     * Each Object-typed override casts to NoMediaDirBean, so passing any other type throws
     * ClassCastException.
     */
    @Override
    public long insert(Object object) {
        return insert((NoMediaDirBean) object);
    }

    @Override
    public ContentValues toContentValues(Object object) {
        return toContentValues((NoMediaDirBean) object);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return cursorToBean(cursor);
    }
    

    
    public NoMediaDirDao(SqlDataBase dataBase) {
        super("catch_no_media_dir_table", dataBase);
    }

    /**
     * Because path is UNIQUE ON CONFLICT REPLACE, a second row for the same path replaces the
     * first. The bean maps only _id, path and last_modify.
     */
    @Override
    public String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS catch_no_media_dir_table ("
        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                		+ "path TEXT UNIQUE ON CONFLICT REPLACE,"
        	    + "last_modify INT8,"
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

    /**
     * Reads _id, path and last_modify from the row the cursor is currently on.
     */
    public NoMediaDirBean cursorToBean(Cursor c) {
        NoMediaDirBean bean = new NoMediaDirBean();
        bean.setId(getColumnValue(c, "_id", Long.class));
        bean.setPath(getColumnValue(c, "path", String.class));
        bean.setLastModified(getColumnValue(c, "last_modify", Long.class));
        return bean;
    }
   

    
    public ContentValues toContentValues(NoMediaDirBean bean) {
    	ContentValues values = new ContentValues(); 
            values.put("path", bean.getPath());
            values.put("last_modify", bean.getLastModified());
        return values;
    }
    


    /**
     * Returns -1 for a null bean or a path CaldaRenUtil rejects; otherwise the result of
     * insertAll for a one-element list.
     */
    public long insert(NoMediaDirBean bean) {
    	if (bean == null || !CaldaRenUtil.isValid((Object) bean.getPath())) {
			return -1;
		}
        List<NoMediaDirBean> messages = new LinkedList<>();
        messages.add(bean);
        return insertAll(messages);
    }

    /**
     * 批量插入目录记录
     */
    @Override
    public long insertAll(List list) {
        // A null or empty list never touches the database and returns -1.
        if (list != null && list.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = getDatabase();
                SQLiteStatement statement = db.compileStatement(insertSql);
                int lastRow = -1;
                // All rows share one compiled statement and one transaction, so either every
                // insert is committed or none is.
                db.beginTransaction();
                NoMediaDirBean bean;
                for (Iterator<NoMediaDirBean> it = list.iterator(); it.hasNext(); ) {
                    bean = it.next();
                    statement.bindString(1, bean.getPath());
                    statement.bindLong(2, bean.getLastModified());
                    lastRow = (int) statement.executeInsert();
                }
                // Only the last insert's row id decides the commit; executeInsert gives -1 on
                // failure, and endTransaction without setTransactionSuccessful rolls back.
                if (lastRow >= 0) {
                    db.setTransactionSuccessful();
                }
            }catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                if (db != null) {
                    try{
                        db.endTransaction();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Returns the list size even when the last insert failed and the transaction was
            // rolled back.
            return list.size();
        }
        return -1;
    }
    
    /**
     * Returns -1 for input CaldaRenUtil rejects, otherwise paths.size(), whether or not the
     * rows existed.
     */
    public int deleteByPaths(List<String> paths){
    	 if (!CaldaRenUtil.isValid(paths)) {
             return -1;
         }
    	 // A batch is deleted with "path in (?,...)" once it holds more than 50 paths or at the
    	 // last path; for 120 paths this gives batches of 51, 51 and 18.
    	 List<String> mPaths = new ArrayList<String>();
    	 
    	for (int i = 0; i < paths.size(); i++) {
    		// Concatenating with an empty string turns a null element into the text null.
    		mPaths.add("" + paths.get(i));
    		if(mPaths.size()>50||i==(paths.size()-1)){
    			if (CaldaRenUtil.isValid(mPaths)) {

					delete(
							"path in ("
									+ TextUtils.join(",",
											Collections.nCopies(
													mPaths.size(), "?")) + ")",
							mPaths.toArray(new String[] {}));
					mPaths.clear();
				}
    		}
		}
   	
    	return paths.size();
   }
       
    
    
    /**
     * Selects every row with _id of 0 or more and always returns a list, which is empty when query
     * gives null or no rows.
     */
    public List<NoMediaDirBean> queryAll(){
   	 String[] whereArgs = { "0" };
        String whereClause = "_id>=?";
        List<NoMediaDirBean> nobeans = new LinkedList<>();
        List<NoMediaDirBean> beans = query(whereClause, whereArgs, null);
        if (beans != null && beans.size() > 0) {
            nobeans.addAll(beans);
        }
        return nobeans;
    }

}
