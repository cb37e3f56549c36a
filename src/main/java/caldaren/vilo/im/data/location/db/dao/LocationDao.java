/*
 * Stores place names with their last use time in an SQLite table through the framework's
 * BaseTable, which maps rows with fromCursor and toContentValues. Writing a name that is already
 * stored replaces its row, so each name appears once with its latest time, and getLatestLocations
 * reads them back newest first.
 */
package caldaren.vilo.im.data.location.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import caldaren.vilo.im.data.location.db.table.LocationRecord;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;

/**
 * Table of recently used places, one row per name.
 */
public class LocationDao extends BaseTable<LocationRecord> {

    public LocationDao(SqlDataBase dataBase) {
        super("location_record_table", dataBase);
    }

    @Override
    public String getCreateTableSql() {
        // UNIQUE ON CONFLICT REPLACE deletes the old row for that name before inserting, so the
        // record gets a new _id.
        return "CREATE TABLE IF NOT EXISTS location_record_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT UNIQUE ON CONFLICT REPLACE,"
                + "time INT8"
                + "); ";
    }

    @Override
    public LocationRecord fromCursor(Cursor cursor) {
        LocationRecord record = new LocationRecord();
        record.setName(getColumnValue(cursor, "name", String.class));
        Long time = getColumnValue(cursor, "time", Long.class);
        // A missing time reads as 0.
        record.setTime(time != null ? time : 0L);
        return record;
    }

    @Override
    public ContentValues toContentValues(LocationRecord record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("time", record.getTime());
        return values;
    }

    /** The most recently used places, newest first, at most count of them. */
    public List<LocationRecord> getLatestLocations(int count) {
        List<LocationRecord> records = new ArrayList<>();
        // count is bound as text; SQLite treats a negative LIMIT as no limit and 0 as an empty
        // result.
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM location_record_table ORDER BY time DESC LIMIT ?",
                new String[]{String.valueOf(count)});
        try {
            while (cursor.moveToNext()) {
                records.add(fromCursor(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even if fromCursor throws.
            cursor.close();
        }
        return records;
    }
}
