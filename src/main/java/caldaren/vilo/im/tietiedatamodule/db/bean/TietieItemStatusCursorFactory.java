/*
 * Lets ObjectBox create a TietieItemStatusCursor for a given transaction and native cursor handle
 * whenever TietieItemStatus entities are read or written.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

final class TietieItemStatusCursorFactory implements io.objectbox.internal.CursorFactory<TietieItemStatus> {
    @Override
    public Cursor<TietieItemStatus> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new TietieItemStatusCursor(tx, cursor, boxStore);
    }
}
