/*
 * Lets ObjectBox create a TietieGroupCursor for a given transaction and native cursor handle
 * whenever TietieGroup entities are read or written.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

final class TietieGroupCursorFactory implements io.objectbox.internal.CursorFactory<TietieGroup> {
    @Override
    public Cursor<TietieGroup> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new TietieGroupCursor(tx, cursor, boxStore);
    }
}
