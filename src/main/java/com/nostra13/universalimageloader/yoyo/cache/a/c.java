package com.nostra13.universalimageloader.yoyo.cache.a;

/**
 * Doubly linked LRU list: b is the oldest entry and c the most recently used.
 */
public class c {
    final a a;

    private b b;
    private b c;

    public c(a owner) {
        this.a = owner;

        this.b = null;
        this.c = null;
    }

    /**
     * Appends at the tail; entry must not already be linked.
     */
    public void a(b entry) {
        if (this.c == null) {
            this.c = entry;
            this.b = entry;
        }
        else {
            this.c.f = entry;
            entry.e = this.c;
            this.c = entry;
        }
    }

    /**
     * Pops the head and returns null on an empty list.
     */
    public b a() {
        b entry = this.b;

        if (this.b == this.c) {
            this.b = null;
            this.c = null;
        }
        else {
            this.b = entry.f;
            entry.c();
        }

        return entry;
    }

    public b b() {
        b entry = this.c;

        if (this.b == this.c) {
            this.b = null;
            this.c = null;
        }
        else {
            this.c = entry.e;
            entry.c();
        }

        return entry;
    }

    /**
     * Removes entry from any position; on an empty list it is returned untouched.
     */
    public b b(b entry) {
        if (this.c == null) {
            return entry;
        }

        if (entry == this.b) {
            return a();
        }

        if (entry == this.c) {
            return b();
        }

        entry.c();

        return entry;
    }

    /**
     * Marks entry as most recent; an entry already at the tail is left as is.
     */
    public void c(b entry) {
        if (entry == this.c) {
            return;
        }

        b(entry);
        a(entry);
    }

}
