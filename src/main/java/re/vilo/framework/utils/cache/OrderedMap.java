/*
 * Pairs a HashMap from key to MapNode with a circular list of those nodes around the sentinel
 * header, so lookups go through the map while order comes from the list. New entries are linked
 * before the header, which is the end, and removals unlink. In access order, a get or put of an
 * existing key moves its node to the end. modCount rises on each add, removal and move.
 */
package re.vilo.framework.utils.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hash map that also keeps its entries in a list, in insertion order or, with accessOrder, in the
 * order of last use; eldest() is the first entry of that list.
 */
class OrderedMap<K, V> {
    final MapNode<K, V> header = new MapNode<K, V>(null, null);
    int modCount;
    private final HashMap<K, MapNode<K, V>> nodes;
    private final boolean accessOrder;

    OrderedMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        this.nodes = new HashMap<K, MapNode<K, V>>(initialCapacity, loadFactor);
        this.accessOrder = accessOrder;
        // An empty list is the header linked to itself; eldest() tests for this, and linkBefore
        // would meet a null previous without it.
        header.next = header;
        header.previous = header;
    }

    public V get(K key) {
        MapNode<K, V> node = nodes.get(key);
        // A null result means either no entry or a stored null value.
        if (node == null) {
            return null;
        }
        recordAccess(node);
        return node.value;
    }

    public V put(K key, V value) {
        MapNode<K, V> node = nodes.get(key);
        if (node != null) {
            // In insertion order, replacing a value keeps the entry's place in the list.
            V old = node.setValue(value);
            recordAccess(node);
            return old;
        }
        node = new MapNode<K, V>(key, value);
        node.linkBefore(header);
        nodes.put(key, node);
        modCount++;
        return null;
    }

    public V remove(Object key) {
        MapNode<K, V> node = nodes.remove(key);
        if (node == null) {
            return null;
        }
        node.unlink();
        modCount++;
        return node.value;
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    public Map.Entry<K, V> eldest() {
        return header.next == header ? null : header.next;
    }

    private void recordAccess(MapNode<K, V> node) {
        // A node already last stays put, so repeated hits on the newest entry leave modCount
        // unchanged.
        if (accessOrder && node.next != header) {
            node.unlink();
            node.linkBefore(header);
            modCount++;
        }
    }
}
