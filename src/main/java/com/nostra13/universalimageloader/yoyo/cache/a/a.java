package com.nostra13.universalimageloader.yoyo.cache.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallaria.yoyosang.common.jni.JniBitmapHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import re.vilo.framework.logging.Logger2;
import re.vilo.framework.utils.MemoryUtils;

/**
 * Jni Bitmap Cache
 */
public class a {

    public static boolean a = true;

    private static a b = new a();

    public static a a() {
        return b;
    }

    private final HashMap<String, b> f;
    private final c e_3;

    private long d;
    private long c;

    /**
     * c is the byte limit derived from a 64 MiB request. d is the running sum of all cached frame
     * byte counts and must always match it.
     */
    private a() {
         /** Init memory limit */
        c = MemoryUtils.getBoundedMemory(64L * (1 << 20));
        Logger2.catchVerbose("JniBitmapCache", "mJniMemLimit: " + (c >> 20) + "m");

        this.d = 0;

        f = new HashMap<String, b>();
        e_3 = new c(this);
    }

    /** Put the specified bitmap in the cache */
    public void a(String key, Bitmap value) {
        a(key, value, 0, 1);
    }

    /** Put the specified bitmap in the cache */
    public void a(String key, Bitmap value, int index, int frameCount) {
        // a is a global switch; while false nothing is stored.
        if (!a) {
            return;
        }

        if (value == null || value.isRecycled()) {
            return;
        }

        if (value.getWidth() <= 0 || value.getHeight() <= 0) {
            return;
        }

        // Not support Nine-Patch.
        if (value.getNinePatchChunk() != null) {
            return;
        }

        // The holder is built outside the lock. A holder that comes back released is dropped.
        JniBitmapHolder holder = new JniBitmapHolder(value);
        if (holder.isReleased()) {
            return;
        }

        synchronized (this) {
            b entry = f.get(key);
            if (entry == null) {
                // frameCount only sizes a new entry; later puts for the same key keep the first
                // array length.
                entry = new b(this, key, frameCount);
                f.put(key, entry);
            }

            // Also links a new entry: removing an unlinked entry changes nothing, and it is then
            // appended as most recent.
            e_3.c(entry);

            // Replacing a frame releases the old holder and subtracts its bytes first, so both
            // totals stay exact.
            if (entry.b[index] != null) {
                entry.b[index].release();
                entry.d -= entry.c[index];
                d -= entry.c[index];
            }

            entry.b[index] = holder;
            entry.c[index] = value.getByteCount();
            entry.d += entry.c[index];
            d += entry.c[index];

            // Trimming runs after the insert, so an entry larger than c on its own is evicted once
            // it becomes the oldest.
            a(c);
        }
    }

    /** Return the bitmap stored in the cache */
    public Bitmap a(String key, BitmapFactory.Options options) {
        return a(key, options, 0);
    }

    /** Return the bitmap stored in the cache */
    public Bitmap a(String key, BitmapFactory.Options options, int index) {
        if (index < 0) {
            return null;
        }

        JniBitmapHolder holder;

        synchronized (this) {
            b entry = f.get(key);
            if (entry == null || index >= entry.a()) {
                return null;
            }

            if (entry.b[index] == null || entry.b[index].isReleased()) {
                return null;
            }

            e_3.c(entry);
            holder = entry.b[index];
        }

        // Decoding happens after the lock is released. options.inBitmap, when given, is passed on
        // for reuse.
        return holder.decode(options != null ? options.inBitmap : null);
    }

    /** Get frame count */
    public int a(String key) {
        synchronized (this) {
            b entry = f.get(key);
            if (entry != null) {
                e_3.c(entry);
                return entry.a();
            }
        }

        // -1 means the key is absent, unlike an entry with 0 frames.
        return -1;
    }

    /** Removes the bitmap corresponding to the specified key from the cache */
    public boolean b(String key) {
        b entry = null;

        synchronized (this) {
            synchronized (this) {
                entry = f.remove(key);
                if (entry != null) {
                    e_3.b(entry);
                    d -= entry.d;
                }
            }

            if (entry != null) {
                entry.b();
                return true;
            }

        }

        return false;
    }

    /** Removes the bitmaps with the given prefix from the cache */
    public void c(String keyPre) {
        synchronized (this) {

            // Keys are collected first because b(key) removes from f, which would break iteration
            // over its keySet.
            List<String> keys = new ArrayList<String>();
            for (String key : f.keySet()) {
                if (key.startsWith(keyPre)) {
                    keys.add(key);
                }
            }

            for (String key : keys) {
                b(key);
            }

        }
    }

    /** Remove the LRU entry until the total does not exceed the new limit */
    private void a(long limit) {
        // Evicts from the head of e_3, the least recently touched entry.
        while (d > limit) {
            b entry = e_3.a();
            f.remove(entry.a);
            entry.b();
            d -= entry.d;
        }
    }

}
