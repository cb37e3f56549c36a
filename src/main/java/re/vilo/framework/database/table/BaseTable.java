package re.vilo.framework.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.database.SqlDataBase;

/**
 * One SQLite table of a SqlDataBase and the mapping between its rows and items of type T.
 * Selections and orderings are SQL fragments whose values go in as bound arguments.
 */
public abstract class BaseTable<T> {
    protected final String tableName;
    protected final SqlDataBase database;

    public BaseTable(String tableName, SqlDataBase database) {
        this.tableName = tableName;
        this.database = database;
    }

    public abstract String getCreateTableSql();

    public abstract T fromCursor(Cursor cursor);

    public abstract ContentValues toContentValues(T item);

    public String getTableName() {
        return tableName;
    }

    public SQLiteDatabase getDatabase() {
        // Every operation, reads included, goes through the writable database.
        return database.getWritableDatabase();
    }

    /**
     * Whether the table exists in the database file.
     */
    public boolean isCreated() {
        // The table name goes in as a bound argument, not into the SQL text.
        Cursor cursor = getDatabase().rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Called once the table has been created or its database file copied into place.
     */
    public void onTableCreated(SqlDataBase dataBase) {
    }

    /**
     * Called when the database version rises and the table already exists.
     */
    public void onUpgrade(SqlDataBase dataBase, int fromVersion, int toVersion) {
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insert(T item) {
        // With no nullColumnHack, an item whose values are empty cannot be inserted and gives -1.
        return getDatabase().insert(tableName, null, toContentValues(item));
    }

    /**
     * Inserts all items in one transaction and returns how many were inserted; a failed row rolls
     * back the whole list and gives -1.
     */
    public long insertAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getDatabase();
        // One transaction makes the list all-or-nothing and saves a commit per row.
        db.beginTransaction();
        try {
            for (T item : items) {
                if (db.insert(tableName, null, toContentValues(item)) < 0) {
                    // Returning before setTransactionSuccessful makes endTransaction roll back
                    // every row inserted so far.
                    return -1;
                }
            }
            db.setTransactionSuccessful();
            return items.size();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed.
     */
    public int update(T item, String whereClause, String[] whereArgs) {
        // A null clause updates every row.
        return getDatabase().update(tableName, toContentValues(item), whereClause, whereArgs);
    }

    /**
     * Returns the number of rows deleted; a null clause deletes every row.
     */
    public int delete(String whereClause, String[] whereArgs) {
        return getDatabase().delete(tableName, whereClause, whereArgs);
    }

    public List<T> query(String selection, String[] selectionArgs, String orderBy) {
        List<T> list = new ArrayList<>();
        // Null columns select all of them, so fromCursor can find any column by name.
        Cursor cursor = getDatabase().query(tableName, null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            // The cursor is closed even when fromCursor throws.
            cursor.close();
        }
        return list;
    }

    public List<T> queryAll() {
        return query(null, null, null);
    }

    /**
     * Reads a column as Integer, Long, Short, Double, Float, Boolean, String or byte[]; null when
     * the cursor has no such column or the value is NULL. Static, so subclasses that extend the raw
     * type still get the typed result.
     */
    @SuppressWarnings("unchecked")
    protected static <V> V getColumnValue(Cursor cursor, String column, Class<V> type) {
        // getColumnIndex gives -1 for a column the cursor lacks.
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        Object value;
        if (type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == Boolean.class) {
            // Booleans are stored as integers; any non-zero value is true.
            value = cursor.getInt(index) != 0;
        } else if (type == byte[].class) {
            value = cursor.getBlob(index);
        } else {
            // Any type not listed is read as a String, so the caller gets a ClassCastException
            // unless V is String.
            value = cursor.getString(index);
        }
        return (V) value;
    }
}
