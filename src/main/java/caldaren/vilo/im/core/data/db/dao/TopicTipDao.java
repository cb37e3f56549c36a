/*
 * Maps TopicTip objects to and from the topic_tips table for the framework's BaseTable. The
 * BaseTable overrides delegate to tipToValues for writing and cursorToTip for reading, and
 * queryByType selects the rows of one tip_type.
 */
package caldaren.vilo.im.core.data.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import caldaren.vilo.im.core.data.db.entity.TopicTip;
import re.vilo.framework.database.table.BaseTable;

import java.util.List;

public class TopicTipDao extends BaseTable {
    @Override
    public String getCreateTableSql() {
        // IF NOT EXISTS makes this a no-op on an existing table, so edits here don't reach
        // installed databases; tip is UNIQUE, so two rows can't share the same text.
        return "CREATE TABLE IF NOT EXISTS topic_tips ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "tip TEXT UNIQUE,"
                + "tip_type INTEGER NOT NULL); ";
    }

    @Override
    public ContentValues toContentValues(Object obj) {
        // Any object other than a TopicTip throws ClassCastException here.
        TopicTip rec = (TopicTip) obj;
        return tipToValues(rec);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return cursorToTip(cursor);
    }

    public TopicTip cursorToTip(Cursor cursor) {
        TopicTip obj = new TopicTip();
        // _id is not read back, so a loaded TopicTip carries only tip and tip_type.
        obj.setTip(getColumnValue(cursor, "tip", String.class));
        // The Integer is unboxed into setTipType(int); the NOT NULL column keeps it from being
        // null.
        obj.setTipType(getColumnValue(cursor, "tip_type", Integer.class));
        return obj;
    }

    public ContentValues tipToValues(TopicTip rec) {
        ContentValues values = new ContentValues();
        values.put("tip", rec.getTip());
        values.put("tip_type", rec.getTipType());
        return values;
    }

    protected TopicTipDao() {
        super(null, null);
    }

    public List<TopicTip> queryByType(int tipType) {
        // The type is bound as a string argument, e.g. 2 becomes "2", rather than written into the
        // SQL text.
        return query("tip_type" + "  = ? ", new String[] { tipType + "" }, null);
    }
}
