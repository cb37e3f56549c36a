/*
 * SQLite helper for network_data_cache.db at version 1 that registers a single CacheTable. On
 * upgrade it runs the base handling, then drops the cache table and creates every registered table
 * again.
 */
package re.vilo.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import re.vilo.framework.database.table.CacheTable;

public class NetworkDataBase extends SqlDataBase {

    public NetworkDataBase(Context context) {
        super(context, "network_data_cache.db", null, 1);
    }

    @Override
    protected void registerTables() {
        registerTable(CacheTable.class,new CacheTable(this));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        recreateTables(db, oldVersion, newVersion);
    }

    private void recreateTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops by the literal name "cache" whatever the versions are.
        dropTable(db, "cache");
        createAllTables(db);
    }
}
