/*
 * Lets ObjectBox create a TieTieItem2Cursor for a given transaction and native cursor handle
 * whenever TieTieItem2 entities are read or written.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

final class TieTieItem2CursorFactory implements io.objectbox.internal.CursorFactory<TieTieItem2> {
    @Override
    public Cursor<TieTieItem2> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new TieTieItem2Cursor(tx, cursor, boxStore);
    }
}
