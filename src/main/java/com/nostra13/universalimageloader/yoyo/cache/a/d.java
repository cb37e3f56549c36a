package com.nostra13.universalimageloader.yoyo.cache.a;

import com.vallaria.yoyosang.common.jni.JniByteBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import re.vilo.framework.logging.Logger2;

public class d {

    private static d a = new d();

    public static d a() {
        return a;
    }

    private long d;
    private long b;
    private long c;
    private long e_3;

    private final HashMap<String, f> g;
    private final g f;

    private d() {
        // Total limit 16 MiB, entries expire after 30 s, and a single buffer may hold at most 1
        // MiB.
        this.d = 16 * (1 << 20);	// 16Mbytes
        this.b = 30000;		// 30s
        this.c = 1 * (1 << 20);		// 1Mbytes
        this.e_3 = 0;

        this.g = new HashMap<String, f>();
        this.f = new g(this);
    }

    /** Can put the bytes of the stream to cache ? */
    public boolean a(InputStream is) {
        // A null stream or a failing available() leaves -1, which passes the check.
        int streamSize = -1;
        try {
            streamSize = (is != null ? is.available() : -1);
        } catch (IOException e) {
            Logger2.catchException("JniByteBufferCache", e);
        }
        return streamSize <= c;
    }

    /** Put the specified buffer in the cache */
    public synchronized boolean a(String key, JniByteBuffer buffer) {
        // Only unreleased, finished buffers of at most c bytes are stored.
        if (buffer == null || buffer.isReleased()) {
            return false;
        }

        if (!buffer.isFinished()) {
            return false;
        }

        int size = buffer.getDecodedSize();
        if (size > c) {
            return false;
        }

        f entry = g.get(key);
        // An existing key is never replaced; the first buffer stays and false is returned.
        if (entry != null) {
            return false;
        }

        entry = new f(this, key, buffer, size);

        g.put(key, entry);
        f.a(entry);

        e_3 += entry.c;

        // Trimming after the insert may evict older entries to stay under d.
        a(d);

        return true;
    }

    /** Return the buffer stored in the cache */
    public synchronized JniByteBuffer a(String key) {
        f entry = g.get(key);
        if (entry == null) {
            return null;
        }

        // A stale entry is removed and reported as a miss. A valid one becomes most recent.
        if (!entry.a(b)) {
            b(entry.a);
            return null;
        }

        f.c(entry);

        return entry.b;
    }

    /** Removes the buffer corresponding to the specified key from the cache */
    public synchronized boolean b(String key) {
        f entry = g.remove(key);
        if (entry != null) {
            f.b(entry);
            entry.b = null;
            e_3 -= entry.c;
            return true;
        }
        else {
            return false;
        }
    }

    /** Remove the LRU entry until the total does not exceed the new limit */
    private void a(long limit) {
        while (e_3 > limit) {
            f entry = f.a();
            g.remove(entry.a);

            // Eviction and removal only drop the reference; the buffer is not released here.
            entry.b = null;
            e_3 -= entry.c;
        }
    }

}
