/*
 * Base SQLiteOpenHelper that keeps table objects by class, creates their schema in onCreate, and
 * on construction may copy a same-named database from the app assets through AssetCopyJob. While
 * that copy is pending, checkingAssets is true and getTable, createAllTables, execSqlList and
 * dropTable return without acting. Subclasses supply tables in registerTables, which the
 * constructor calls before the asset check. onUpgrade creates missing tables, upgrades existing
 * ones, and then swaps the file for a fresh asset copy when both exist.
 */
package re.vilo.framework.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import re.vilo.framework.database.table.BaseTable;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

public abstract class SqlDataBase extends SQLiteOpenHelper {

    private Context mContext;
    private SQLiteDatabase mDb = null;
    /**
     * Keyed by table class; AssetCopyJob in this package also iterates it.
     */
    Hashtable<Class<?>, BaseTable<?>> tables = new Hashtable<>();
    /**
     * True from the start of an asset check until the check ends or AssetCopyJob clears it.
     */
    boolean checkingAssets = false;

    /**
     * The factory argument is ignored and null is passed on. registerTables runs inside this
     * constructor, before any subclass field initialisers, so implementations can use only their
     * arguments and this class.
     */
    public SqlDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
        mContext = context;
        registerTables();
        checkAssetDatabase(context);
    }

    protected abstract void registerTables();

    protected void registerTable(Class<? extends BaseTable> tableClass, BaseTable<?> baseTable) {
        if (tableClass == null || baseTable == null) {
            Logger.catchError("SqlDataBase", "registTable() --- table == null || baseTable == null");
            return;
        }

        // A second registration for the same class keeps the first table object.
        if (getTable(tableClass) == null) {
            tables.put(tableClass, baseTable);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseTable<?>> T getTable(Class<T> tableClass) {
        // Returns null for every class while an asset copy is pending.
        if (checkingAssets == true) {
            Logger.catchError("SqlDataBase", "getTable() --- mCheckDatabaseAtAsserting is true");
            return null;
        }
        return (T) tables.get(tableClass);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Kept so that getWritableDatabase returns this handle from now on.
        mDb = db;
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        Logger.catchDebug("SqlDataBase", "+++SqlDataBase,fromVersion:" + fromVersion + ",toVersion:" + toVersion);
        mDb = db;
        if (tables.size() > 0) {
            for (BaseTable<?> baeTable : tables.values()) {
                // Tables not yet created get their CREATE statement; existing ones get their own
                // onUpgrade with this helper.
                if (!baeTable.isCreated()) {
                    createTable(baeTable, db);
                } else {
                    baeTable.onUpgrade(this, fromVersion, toVersion);
                }
            }
        }
        // The file is replaced only when both an asset of this name and the on-disk file exist; if
        // either is missing the file is left alone.
        if (hasAssetFile(getDatabaseName()) == false) {
        } else if (FileUtils.exists(new File(getDatabaseFilePath(getDatabaseName()))) == false) {
        } else {
            FileUtils.deleteFile(getDatabaseFilePath(getDatabaseName()));
            // With the file deleted, the preference check fails and a fresh copy job is scheduled.
            checkAssetDatabase(mContext);
        }
    }

    protected void createAllTables(SQLiteDatabase db) {
        if (checkingAssets == true) {
            Logger.catchError("SqlDataBase", "createAllTable() --- mCheckDatabaseAtAsserting is true");
            return;
        }
        if (tables.size() > 0) {
            for (BaseTable<?> aeBaseTable : tables.values()) {
                createTable(aeBaseTable, db);
            }
        }
    }

    private void createTable(BaseTable<?> baseTable, SQLiteDatabase db) {
        if (baseTable == null || db == null) {
            Logger.catchDebug("SqlDataBase", "createTable() --- baseTable == null || db == null");
            return;
        }

        // A table that reports itself created is skipped, so repeated calls do not re-run its SQL.
        if (baseTable.isCreated()) {
            Logger.catchDebug("SqlDataBase", baseTable.getTableName() + " has created!");
            return;
        }

        List<String> list = new ArrayList<String>();
        String sql = baseTable.getCreateTableSql();
        // A table with empty SQL is neither executed nor told it was created.
        if (!TextUtils.isEmpty(sql)) {
            list.add(sql);
            execSqlList(list, db);
            baseTable.onTableCreated(this);
        }

    }

    public void execSqlList(List<String> sqlist, SQLiteDatabase db) {
        if (checkingAssets == true) {
            Logger.catchDebug("SqlDataBase", "execSQL() --- mCheckDatabaseAtAsserting is true");
            return;
        }
        // A null or empty list does nothing and empty strings are skipped; an SQLException from
        // execSQL reaches the caller.
        if (sqlist != null && sqlist.size() > 0) {
            for (int i = 0; i < sqlist.size(); i++) {
                String sql = sqlist.get(i);
                if (!TextUtils.isEmpty(sql)) {
                    db.execSQL(sql);
                }
            }
        }
    }

    public void dropTable(SQLiteDatabase db, String tableName) {
        if (checkingAssets == true) {
            Logger.catchDebug("SqlDataBase", "dropTable() --- mCheckDatabaseAtAsserting is true");
            return;
        }
        try {
            // IF EXISTS makes a missing table a no-op; other SQL failures are logged and
            // swallowed.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (SQLException e) {
            Logger.catchError("SqlDataBase", "can not  drop table " + tableName);
          e.printStackTrace();
        }
    }

    // Copies a database shipped in the assets into the databases directory on first use.
    private void checkAssetDatabase(Context context) {
        if (checkingAssets == true) {
            Logger.catchDebug("SqlDataBase", "checkDatabaseAtAssert() --- mCheckDatabaseAtAsserting is true");
            return;
        }
        // Set before any check so a nested call returns at once; each path that schedules no job
        // clears it again.
        checkingAssets = true;
        String databaseName = getDatabaseName();
        if (hasAssetFile(databaseName) == false) {
            checkingAssets = false;
        } else {
            Logger.catchInfo("SqlDataBase", String.format("Create database %s from asserts dir", databaseName));

            // One preferences file named after this class is shared by every subclass, with one
            // boolean per database name.
            SharedPreferences sharedPreferences = context.getSharedPreferences(SqlDataBase.class.toString(),
                    Context.MODE_PRIVATE);
            boolean checkedDataBase = sharedPreferences.getBoolean(databaseName, false);
            // The copy is skipped only when an earlier copy was recorded and the file is still
            // present.
            if (checkedDataBase == true  && FileUtils.exists(new File(getDatabaseFilePath(getDatabaseName()))) == true) {
                checkingAssets = false;
            } else {
                AssetCopyJob assetCopyJob = new AssetCopyJob(this, sharedPreferences);
                DatabaseExecutor.execute(assetCopyJob, "checkDatabaseAtAssertJob");
            }
        }
    }

    private boolean hasAssetFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            // Lists only the top level of the assets folder and compares names ignoring case; an
            // IOException is logged and treated as no asset.
            String[] list = BaseApplication.getInstance().getAssets().list("");
            for (String temp : list) {
                if (temp.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.catchError("SqlDataBase", e.getMessage());
        }
        return false;
    }

    final String getDatabaseDirectory() {
        // Uses the directory the platform reports for this helper's databases.
        return mContext.getDatabasePath(getDatabaseName()).getParent();
    }

    final String getDatabaseFilePath(String databaseName) {
        // Joins with "/", so for the helper's own name this matches the path that getDatabasePath
        // reports.
        return getDatabaseDirectory() + "/" + databaseName;
    }

    boolean copyAssetToFile(String assetName, String outFile) {
        Logger.catchInfo("SqlDataBase", "Copy " + assetName + " to " + outFile);

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = BaseApplication.getInstance().getAssets().open(assetName);
            myOutput = new FileOutputStream(outFile);
            byte[] buffer = new byte[4096];
            int length;
            // Copies in 4096-byte chunks until read returns -1 at end of stream, or 0.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.close();
            return true;
        } catch (Exception e) {
            // On any failure, closes whichever streams were opened and returns false.
            e.printStackTrace();
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Returns the handle cached by onCreate or onUpgrade; otherwise SQLiteOpenHelper opens the
        // file, which may itself call onCreate or onUpgrade.
        if (mDb != null)
            return mDb;

        return super.getWritableDatabase();
    }
}
