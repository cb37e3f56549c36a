package com.nostra13.universalimageloader.yoyo.cache.a;

import com.vallaria.yoyosang.common.jni.JniBitmapHolder;

/**
 * b holds per-frame holders, c their byte counts and d their sum. e links toward the head of the
 * LRU list and f toward the tail.
 */
public class b {
    final a g;

    public String a;

    public JniBitmapHolder[] b;
    public int[] c;
    public int d;
    public b e;
    public b f;

    public b(a owner, String key, int frameCount) {
        this.g = owner;

        this.a = key;

        if (frameCount < 0) {
            frameCount = 0;
        }

        b = new JniBitmapHolder[frameCount];
        c = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            b[i] = null;
            c[i] = 0;
        }
        d = 0;

        this.e = null;
        this.f = null;
    }

    public int a() {
        return b.length;
    }

    /**
     * Releases all holders but leaves c and d, which the owner subtracts itself.
     */
    public void b() {
        for (int i = 0; i < a(); i++) {
            if (b[i] != null) {
                b[i].release();
                b[i] = null;
            }
        }
    }

    /**
     * Unlinks from the neighbours only; the owning list updates its own head and tail.
     */
    public void c() {
        if (this.e != null) {
            this.e.f = this.f;
        }

        if (this.f != null) {
            this.f.e = this.e;
        }

        this.e = null;
        this.f = null;
    }

}
