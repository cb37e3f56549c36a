/*
 * Lazily created registry of SqlDataBase helpers keyed by database name. init registers the
 * network cache database. registerDatabase closes and removes any entry with the same name before
 * storing the new one. The lookup methods search that map for a database, or for a table by its
 * class.
 */
package re.vilo.framework.database;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import re.vilo.framework.database.table.BaseTable;
import re.vilo.framework.logging.Logger;

public class DataBaseManager {
    private static DataBaseManager instance;
    private Map<String, SqlDataBase> databases;
    private static String TAG = "DataBaseManager";

    private DataBaseManager() {
        databases = new HashMap<>();
    }

    public static DataBaseManager getInstance() {
        if (instance == null) {
            instance = new DataBaseManager();
        }
        return instance;
    }

    public void init(Context mContext) {
        registerDatabase(new NetworkDataBase(mContext));
        Logger.catchDebug(TAG,"initDB() over");
    }

    public void registerDatabase(SqlDataBase dataBase) {
        if (dataBase == null) {
            return;
        }

        // Closes and drops whatever is stored under this name, so a second registration replaces
        // the first.
        unregisterDatabase(dataBase);
        databases.put(dataBase.getDatabaseName(), dataBase);
        Logger.catchDebug(TAG, "registerDB() getDatabaseName() is " + dataBase.getDatabaseName());
    }

    public void unregisterDatabase(SqlDataBase dataBase) {
        if (dataBase == null) {
            return;
        }
        closeDatabase(dataBase.getDatabaseName());
    }

    public void closeDatabase(String databaseName) {
        SqlDataBase dataBase = getDatabase(databaseName);
        if (dataBase != null) {
            // The map entry is removed only when a database was found under this name.
            dataBase.close();
            databases.remove(databaseName);
        }
    }

    public void closeAll() {
        // A failure to close one entry is ignored, so the loop reaches every entry before the map
        // is cleared.
        for (Map.Entry<String, SqlDataBase> dateBaseEntry : databases.entrySet()) {
            try {
                if (dateBaseEntry.getValue() != null) {
                    dateBaseEntry.getValue().close();
                }
            } catch (Exception e) {
            }
        }
        databases.clear();
    }

    public SqlDataBase getDatabase(String databaseName) {
        // Null or empty names return null without a map lookup.
        if (TextUtils.isEmpty(databaseName)) {
            return null;
        }
        return databases.get(databaseName);
    }

    /**
     * HashMap order is unspecified, so if two databases hold the same table class either may be
     * returned. A database whose asset copy is pending yields null and is passed over.
     */
    public <T extends BaseTable<?>> T getTableFromAll(Class<T> tableClass) {
        for (Map.Entry<String, SqlDataBase> dateBaseEntry : databases.entrySet()) {
            T tableFromDatabase = getTableFromDatabase(dateBaseEntry.getValue(), tableClass);
            if (tableFromDatabase != null) {
                return tableFromDatabase;
            }
        }
        return null;
    }

    public <T extends BaseTable<?>> T getTableFromDatabase(SqlDataBase dateBase, Class<T> tableClass) {
        if (dateBase == null) {
            return null;
        }
        return dateBase.getTable(tableClass);
    }

    public <T extends BaseTable<?>> T getTableFromName(String databaseName, Class<T> tableClass) {
        SqlDataBase dateBase = getDatabase(databaseName);
        if (dateBase == null) {
            return null;
        }
        return dateBase.getTable(tableClass);
    }

    public SqlDataBase getDefaultDatabase() {
        // init registers only network_data_cache.db, so this returns null unless some other
        // registration used this exact name.
        return getDatabase("SSDefaultDataBase.db");
    }

}
