/*
 * Maps DraftItem objects to and from a database table named draft for the framework's BaseTable,
 * which calls back into toContentValues, fromCursor and getCreateTableSql. Rows hold an
 * auto-increment _id, a unique media name and a free-text reserve value, and lookups and updates
 * select rows by media name.
 */
package caldaren.vilo.im.takevideomodule.draft.dao;

import android.content.ContentValues;
import android.database.Cursor;

import caldaren.vilo.im.takevideomodule.draft.model.DraftItem;

import java.util.List;

import re.vilo.framework.database.SqlDataBase;
import re.vilo.framework.database.table.BaseTable;

public class DraftDao extends BaseTable {
    @Override
    public ContentValues toContentValues(final Object item) {
        return toContentValues((DraftItem) item);
    }

    @Override
    public Object fromCursor(final Cursor c) {
        return cursorToItem(c);
    }

    @Override
    public java.lang.String getCreateTableSql() {
        // The literal table name here must stay equal to tbDraft, and UNIQUE on the media name
        // column rejects a second row with the same name.
        return "CREATE TABLE IF NOT EXISTS " + "draft" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + colDraftMediaName + " TEXT UNIQUE,"
                + colDraftReserve + " TEXT)";
    }

    // table name
    static final String tbDraft = "draft";

    // columns  ------------------------
    // _id is auto increased
    // colDraftXXX ---> ("[table name]_[colume name]")
    public final static String colDraftMediaName = tbDraft + "_medianame";
    /**
     * Column names are the table name plus a suffix, so these resolve to draft_medianame and
     * draft_reserve.
     */
    public final static String colDraftReserve = tbDraft + "_reserve";

    public DraftDao(SqlDataBase database) {
        super(tbDraft, database);
    }

    public DraftItem cursorToItem(final Cursor c) {

        DraftItem item = new DraftItem();
        item.setId(getColumnValue(c, "_id", Long.class));
        item.setMediaName(getColumnValue(c, colDraftMediaName, String.class));
        item.setRes(getColumnValue(c, colDraftReserve, String.class));

        return item;
    }

    /**
     * _id is left out so the database assigns it on insert.
     */
    public ContentValues toContentValues(final DraftItem item) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(colDraftMediaName, item.getMediaName());

        contentValues.put(colDraftReserve, item.getRes());
        return contentValues;
    }

    public void updateByMediaName(final DraftItem item) {
        if (null == item) {
            return;
        }
        // Rows are matched on the item's current media name, and since that column is UNIQUE at
        // most one row matches.
        update(item, colDraftMediaName + "=?",
                new String[]{item.getMediaName()});
    }

    public List<DraftItem> queryByMediaName(String name) {
        return query(colDraftMediaName + "=?", new String[] {name}, null);
    }
}
