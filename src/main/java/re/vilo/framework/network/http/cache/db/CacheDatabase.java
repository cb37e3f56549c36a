/*
 * Stores and retrieves CacheEntry objects in the CacheTable that DataBaseManager has registered,
 * looking the table up on every call. Each method does nothing, or returns null, when the table is
 * not registered yet or the key is null. Any exception from the table is logged and swallowed, so
 * callers see a failure the same as a cache miss. The singleton ignores the Context it is given.
 */
package re.vilo.framework.network.http.cache.db;

import android.content.Context;

import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.database.entity.CacheRecord;
import re.vilo.framework.database.table.CacheTable;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.http.cache.CacheEntry;

/**
 * Disk side of DataCache: cache entries kept in the cache table of the network database.
 */
public class CacheDatabase {
    private static final String TAG = "CacheDatabase";
    private static CacheDatabase instance;

    private CacheDatabase() {
    }

    public static synchronized CacheDatabase getInstance(Context context) {
        if (instance == null) {
            // Created lazily under the class lock; the context is not kept.
            instance = new CacheDatabase();
        }
        return instance;
    }

    /**
     * The table of the network database that DataBaseManager.init registers; null before that.
     */
    private CacheTable getTable() {
        // Looked up on each call rather than stored, so the methods start working once the table
        // is registered without recreating this object.
        return DataBaseManager.getInstance().getTableFromAll(CacheTable.class);
    }

    /**
     * Fills entry, whose object parses the stored text, from the row of key; null when there is
     * none.
     */
    public CacheEntry load(String key, CacheEntry entry) {
        CacheTable table = getTable();
        if (table == null || key == null) {
            return null;
        }
        try {
            CacheRecord record = table.findByKey(key);
            if (record == null) {
                return null;
            }
            // Copies each stored field into the caller's entry, so the caller chooses the entry
            // subclass; a null entry throws here, is logged, and gives null.
            entry.setKey(record.getKey());
            entry.setObjectData(record.getObjectData());
            entry.setEnterTime(record.getEnterTime());
            entry.setValidTime(record.getValidTime());
            entry.setLastUsedTime(record.getLastUsedTime());
            return entry;
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "load " + key + " failed", e);
            return null;
        }
    }

    public void save(CacheEntry entry) {
        CacheTable table = getTable();
        if (table == null || entry == null || entry.getKey() == null) {
            return;
        }
        try {
            table.save(entry.toCacheRecord());
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "save " + entry.getKey() + " failed", e);
        }
    }

    public void delete(CacheEntry entry) {
        if (entry != null) {
            // Deletion goes by key only; remove ignores a null key.
            remove(entry.getKey());
        }
    }

    public void remove(String key) {
        CacheTable table = getTable();
        if (table == null || key == null) {
            return;
        }
        try {
            table.deleteByKey(key);
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "remove " + key + " failed", e);
        }
    }
}
