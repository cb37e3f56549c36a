package com.nostra13.universalimageloader.yoyo.cache.jni;

/**
 * Doubly linked LRU list of JniByteBufferEntry entries: head is the oldest and tail the most
 * recent, and eviction takes the head.
 */
public class JniByteBufferLruList {
    final JniByteBufferCache owner;

    private JniByteBufferEntry head;
    private JniByteBufferEntry tail;

    public JniByteBufferLruList(JniByteBufferCache owner) {
        this.owner = owner;

        this.head = null;
        this.tail = null;
    }

    /**
     * Appends at the tail; entry must not already be linked.
     */
    public void addLast(JniByteBufferEntry entry) {
        if (this.tail == null) {
            this.tail = entry;
            this.head = entry;
        }
        else {
            this.tail.next = entry;
            entry.prev = this.tail;
            this.tail = entry;
        }
    }

    /**
     * Pops the head, or returns null when empty.
     */
    public JniByteBufferEntry removeFirst() {
        JniByteBufferEntry entry = this.head;

        // True with one entry or with none. On an empty list entry is null and null is returned.
        if (this.head == this.tail) {
            this.head = null;
            this.tail = null;
        }
        else {
            // head must advance before unlink, because unlink clears entry.next.
            this.head = entry.next;
            entry.unlink();
        }

        return entry;
    }

    /**
     * Pops the tail and returns null when the list is empty.
     */
    public JniByteBufferEntry removeLast() {
        JniByteBufferEntry entry = this.tail;

        if (this.head == this.tail) {
            this.head = null;
            this.tail = null;
        }
        else {
            // tail must move back before unlink, because unlink clears entry.prev.
            this.tail = entry.prev;
            entry.unlink();
        }

        return entry;
    }

    /**
     * Removes entry from any position; on an empty list it is returned unchanged.
     */
    public JniByteBufferEntry remove(JniByteBufferEntry entry) {
        if (this.tail == null) {
            return entry;
        }

        if (entry == this.head) {
            return removeFirst();
        }

        if (entry == this.tail) {
            return removeLast();
        }

        // A middle entry has neighbours on both sides, so head and tail stay as they are.
        entry.unlink();

        return entry;
    }

    /**
     * Moves entry to the tail; an entry already there is left as is.
     */
    public void moveToLast(JniByteBufferEntry entry) {
        if (entry == this.tail) {
            return;
        }

        // remove leaves entry unlinked, as addLast requires.
        remove(entry);
        addLast(entry);
    }

}
