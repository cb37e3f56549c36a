package com.nostra13.universalimageloader.yoyo.cache.a;

/**
 * Doubly linked LRU list of f entries: b is the oldest and c the most recent, and eviction takes
 * the head.
 */
public class g {
    final d a;

    private f b;
    private f c;

    public g(d owner) {
        this.a = owner;

        this.b = null;
        this.c = null;
    }

    /**
     * Appends at the tail; entry must not already be linked.
     */
    public void a(f entry) {
        if (this.c == null) {
            this.c = entry;
            this.b = entry;
        }
        else {
            this.c.f = entry;
            entry.e_3 = this.c;
            this.c = entry;
        }
    }

    /**
     * Pops the head, or returns null when empty.
     */
    public f a() {
        f entry = this.b;

        if (this.b == this.c) {
            this.b = null;
            this.c = null;
        }
        else {
            this.b = entry.f;
            entry.a();
        }

        return entry;
    }

    public f b() {
        f entry = this.c;

        if (this.b == this.c) {
            this.b = null;
            this.c = null;
        }
        else {
            this.c = entry.e_3;
            entry.a();
        }

        return entry;
    }

    /**
     * Removes entry from any position; on an empty list it is returned unchanged.
     */
    public f b(f entry) {
        if (this.c == null) {
            return entry;
        }

        if (entry == this.b) {
            return a();
        }

        if (entry == this.c) {
            return b();
        }

        entry.a();

        return entry;
    }

    /**
     * Moves entry to the tail; an entry already there is left as is.
     */
    public void c(f entry) {
        if (entry == this.c) {
            return;
        }

        b(entry);
        a(entry);
    }

}
