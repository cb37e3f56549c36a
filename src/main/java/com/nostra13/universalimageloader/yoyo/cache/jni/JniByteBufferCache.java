package com.nostra13.universalimageloader.yoyo.cache.jni;

import com.vallaria.yoyosang.common.jni.JniByteBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import re.vilo.framework.logging.Logger;

/**
 * Process-wide LRU cache of finished native byte buffers keyed by uri. Public methods are
 * synchronized on the instance, and totalBytes is the sum of the sizes of the stored entries.
 */
public class JniByteBufferCache {

    private static JniByteBufferCache instance = new JniByteBufferCache();

    public static JniByteBufferCache getInstance() {
        return instance;
    }

    private long memLimit;
    private long expireMillis;
    private long maxBufferSize;
    private long totalBytes;

    private final HashMap<String, JniByteBufferEntry> entries;
    private final JniByteBufferLruList lruList;

    private JniByteBufferCache() {
        // Total limit 16 MiB, entries expire after 30 s, and a single buffer may hold at most 1
        // MiB.
        this.memLimit = 16 * (1 << 20);	// 16Mbytes
        this.expireMillis = 30000;		// 30s
        this.maxBufferSize = 1 * (1 << 20);		// 1Mbytes
        this.totalBytes = 0;

        this.entries = new HashMap<String, JniByteBufferEntry>();
        this.lruList = new JniByteBufferLruList(this);
    }

    /** Can put the bytes of the stream to cache ? */
    public boolean canCache(InputStream is) {
        // A null stream or a failing available() leaves -1, which passes the check.
        int streamSize = -1;
        try {
            streamSize = (is != null ? is.available() : -1);
        } catch (IOException e) {
            Logger.catchException("JniByteBufferCache", e);
        }
        return streamSize <= maxBufferSize;
    }

    /** Put the specified buffer in the cache */
    public synchronized boolean put(String key, JniByteBuffer buffer) {
        // Only unreleased, finished buffers of at most maxBufferSize bytes are stored.
        if (buffer == null || buffer.isReleased()) {
            return false;
        }

        if (!buffer.isFinished()) {
            return false;
        }

        // The decoded size is the figure checked against maxBufferSize and counted toward
        // memLimit.
        int size = buffer.getDecodedSize();
        if (size > maxBufferSize) {
            return false;
        }

        JniByteBufferEntry entry = entries.get(key);
        // An existing key is never replaced; the first buffer stays and false is returned.
        if (entry != null) {
            return false;
        }

        entry = new JniByteBufferEntry(this, key, buffer, size);

        entries.put(key, entry);
        // New entries join at the tail as most recent, so the trim below evicts older ones first.
        // With the default limits a new entry is at most 1 MiB of 16 MiB, so its own insert never
        // evicts it.
        lruList.addLast(entry);

        totalBytes += entry.size;

        // Trimming after the insert may evict older entries to stay under memLimit.
        trimToSize(memLimit);

        return true;
    }

    /** Return the buffer stored in the cache */
    public synchronized JniByteBuffer get(String key) {
        JniByteBufferEntry entry = entries.get(key);
        if (entry == null) {
            return null;
        }

        // A stale entry is removed and reported as a miss. A valid one becomes most recent.
        if (!entry.isValid(expireMillis)) {
            // remove drops the map entry and the list link, and takes its bytes off totalBytes.
            remove(entry.key);
            return null;
        }

        lruList.moveToLast(entry);

        return entry.buffer;
    }

    /** Removes the buffer corresponding to the specified key from the cache */
    public synchronized boolean remove(String key) {
        JniByteBufferEntry entry = entries.remove(key);
        if (entry != null) {
            lruList.remove(entry);
            // Only the reference is dropped. The buffer itself is not released here.
            entry.buffer = null;
            totalBytes -= entry.size;
            return true;
        }
        else {
            return false;
        }
    }

    /** Remove the LRU entry until the total does not exceed the new limit */
    private void trimToSize(long limit) {
        while (totalBytes > limit) {
            // removeFirst takes the oldest entry.
            JniByteBufferEntry entry = lruList.removeFirst();
            entries.remove(entry.key);

            // Eviction and removal only drop the reference; the buffer is not released here.
            entry.buffer = null;
            totalBytes -= entry.size;
        }
    }

}
