/*
 * Maps CacheRecord objects to the rows of the "cache" table and adds key-based save, lookup and
 * delete on top of BaseTable's generic queries. The unique cache_key column ties these together:
 * save replaces by it, and findByKey and deleteByKey select by it with a bound argument.
 */
package re.vilo.framework.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import re.vilo.framework.database.NetworkDataBase;
import re.vilo.framework.database.entity.CacheRecord;

/**
 * The "cache" table of NetworkDataBase: one row per cache key.
 */
public class CacheTable extends BaseTable<CacheRecord> {
    static final String COLUMN_KEY = "cache_key";
    static final String COLUMN_DATA = "object_data";
    static final String COLUMN_ENTER_TIME = "enter_time";
    static final String COLUMN_VALID_TIME = "valid_time";
    static final String COLUMN_LAST_USED_TIME = "last_used_time";

    public CacheTable(NetworkDataBase dataBase) {
        super("cache", dataBase);
    }

    @Override
    public String getCreateTableSql() {
        // The _id column is never read into CacheRecord; the UNIQUE constraint on the key is what
        // lets save replace instead of adding a second row.
        return "CREATE TABLE IF NOT EXISTS cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_KEY + " TEXT UNIQUE,"
                + COLUMN_DATA + " TEXT,"
                + COLUMN_ENTER_TIME + " INT8,"
                + COLUMN_VALID_TIME + " INT8,"
                + COLUMN_LAST_USED_TIME + " INT8)";
    }

    @Override
    public CacheRecord fromCursor(Cursor cursor) {
        CacheRecord record = new CacheRecord();
        record.setKey(getColumnValue(cursor, COLUMN_KEY, String.class));
        record.setObjectData(getColumnValue(cursor, COLUMN_DATA, String.class));
        // The time columns must hold values: getColumnValue returns null for NULL, and unboxing
        // into the long setter would throw.
        record.setEnterTime(getColumnValue(cursor, COLUMN_ENTER_TIME, Long.class));
        record.setValidTime(getColumnValue(cursor, COLUMN_VALID_TIME, Long.class));
        record.setLastUsedTime(getColumnValue(cursor, COLUMN_LAST_USED_TIME, Long.class));
        return record;
    }

    @Override
    public ContentValues toContentValues(CacheRecord record) {
        ContentValues values = new ContentValues();
        // _id is not put, so every insert lets SQLite assign a new id.
        values.put(COLUMN_KEY, record.getKey());
        values.put(COLUMN_DATA, record.getObjectData());
        values.put(COLUMN_ENTER_TIME, record.getEnterTime());
        values.put(COLUMN_VALID_TIME, record.getValidTime());
        values.put(COLUMN_LAST_USED_TIME, record.getLastUsedTime());
        return values;
    }

    /**
     * Inserts the record, replacing the row of the same key.
     */
    public long save(CacheRecord record) {
        // With REPLACE, SQLite deletes the old row of that key and inserts a new one, so the row
        // gets a new _id; the return is that id, or -1 on failure.
        return getDatabase().insertWithOnConflict(tableName, null, toContentValues(record),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public CacheRecord findByKey(String key) {
        // The UNIQUE key means at most one row matches, so the first element is the only one.
        List<CacheRecord> records = query(COLUMN_KEY + "=?", new String[]{key}, null);
        return records.isEmpty() ? null : records.get(0);
    }

    public int deleteByKey(String key) {
        // Returns 1 when the key existed and 0 otherwise.
        return delete(COLUMN_KEY + "=?", new String[]{key});
    }
}
