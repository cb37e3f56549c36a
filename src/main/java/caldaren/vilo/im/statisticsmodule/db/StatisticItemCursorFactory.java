/*
 * Builds a StatisticItemCursor for a given transaction and native cursor handle. StatisticItem_
 * exposes one shared instance as its cursor factory.
 */
package caldaren.vilo.im.statisticsmodule.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

final class StatisticItemCursorFactory implements io.objectbox.internal.CursorFactory<StatisticItem> {
    @Override
    public Cursor<StatisticItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new StatisticItemCursor(tx, cursor, boxStore);
    }
}
