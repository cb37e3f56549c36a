// Stand-in for ObjectBox 1.x io.objectbox.internal.CursorFactory: the generated code makes its entity's Cursor here.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
