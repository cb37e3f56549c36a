/*
 * Keeps JniBitmapEntry nodes ordered by use through their own prev/next fields; JniBitmapCache
 * moves each touched entry to the tail and evicts from the head.
 */
package com.nostra13.universalimageloader.yoyo.cache.jni;

/**
 * Doubly linked LRU list: head is the oldest entry and tail the most recently used.
 */
public class JniBitmapLruList {
    final JniBitmapCache owner;

    private JniBitmapEntry head;
    private JniBitmapEntry tail;

    public JniBitmapLruList(JniBitmapCache owner) {
        this.owner = owner;

        this.head = null;
        this.tail = null;
    }

    /**
     * Expects an unlinked entry, since it never clears entry.next.
     */
    public void addLast(JniBitmapEntry entry) {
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

    public JniBitmapEntry removeFirst() {
        JniBitmapEntry entry = this.head;

        // One entry, or an empty list where both ends are null and null is returned.
        if (this.head == this.tail) {
            this.head = null;
            this.tail = null;
        }
        else {
            this.head = entry.next;
            entry.unlink();
        }

        return entry;
    }

    public JniBitmapEntry removeLast() {
        JniBitmapEntry entry = this.tail;

        if (this.head == this.tail) {
            this.head = null;
            this.tail = null;
        }
        else {
            this.tail = entry.prev;
            entry.unlink();
        }

        return entry;
    }

    public JniBitmapEntry remove(JniBitmapEntry entry) {
        // On an empty list nothing is unlinked and entry comes back as it is.
        if (this.tail == null) {
            return entry;
        }

        if (entry == this.head) {
            return removeFirst();
        }

        if (entry == this.tail) {
            return removeLast();
        }

        // A middle entry; a new entry with null links passes through unchanged, which lets
        // moveToLast insert it.
        entry.unlink();

        return entry;
    }

    public void moveToLast(JniBitmapEntry entry) {
        // Already the most recent, so nothing moves.
        if (entry == this.tail) {
            return;
        }

        remove(entry);
        addLast(entry);
    }

}
