package re.vilo.framework.utils.cache;

import java.util.Map;

/**
 * Entry of an OrderedMap: a link of its circular list, from the header round to the header.
 */
class MapNode<K, V> implements Map.Entry<K, V> {
    /**
     * The header node has a null key and value; once linked, next and previous are never null.
     */
    final K key;
    V value;
    MapNode<K, V> next;
    MapNode<K, V> previous;

    MapNode(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        V old = this.value;
        this.value = value;
        return old;
    }

    /**
     * Takes this node out of the list.
     */
    void unlink() {
        // The node must be linked; its own next and previous stay set until linkBefore overwrites
        // them.
        previous.next = next;
        next.previous = previous;
    }

    /**
     * Links this node in just before the given one; before the header means at the end.
     */
    void linkBefore(MapNode<K, V> node) {
        // The node's own links are set first, because previous must be read from node before
        // node.previous is changed.
        next = node;
        previous = node.previous;
        previous.next = this;
        node.previous = this;
    }
}
