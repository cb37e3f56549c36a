/*
 * Lets ObjectBox create a HomeConfigInfoCursor for a given transaction and native cursor handle
 * whenever HomeConfigInfo entities are read or written.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

final class HomeConfigInfoCursorFactory implements io.objectbox.internal.CursorFactory<HomeConfigInfo> {
    @Override
    public Cursor<HomeConfigInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new HomeConfigInfoCursor(tx, cursor, boxStore);
    }
}
