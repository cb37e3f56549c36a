/*
 * Base iterator over OrderedMap nodes, following next links from the node after map.header until
 * it comes back to the header. It snapshots modCount so that nextNode() and remove() can tell
 * whether the map changed underneath it. remove() deletes through the map itself and then resyncs
 * the snapshot, so iteration can continue.
 */
package re.vilo.framework.utils.cache;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class NodeIterator<T> implements Iterator<T> {

    final OrderedMap map;
    MapNode next;
    MapNode lastReturned;
    int expectedModCount;

    NodeIterator(OrderedMap map) {
        this.map = map;
        this.next = map.header.next;
        this.lastReturned = null;
        this.expectedModCount = map.modCount;
    }

    public final boolean hasNext() {
        return next != map.header;
    }

    /**
     * Returns null instead of a node once the map's modCount differs from the snapshot.
     */
    final MapNode nextNode() {
        if (map.modCount != expectedModCount) {
            return null;
        }
        MapNode e = next;
        try {
            if (e == map.header) {
                throw new NoSuchElementException();
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        this.next = e.next;
        this.lastReturned = e;
        return e;
    }

    public final void remove() {
        try {
            if (map.modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            if (lastReturned == null) {
                throw new IllegalStateException();
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        map.remove(lastReturned.key);
        lastReturned = null;
        // This iterator's own removal bumps modCount; taking the new value stops the next call
        // from treating it as an outside change.
        expectedModCount = map.modCount;
    }
}
