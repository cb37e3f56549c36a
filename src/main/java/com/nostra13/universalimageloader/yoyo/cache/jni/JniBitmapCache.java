package com.nostra13.universalimageloader.yoyo.cache.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallaria.yoyosang.common.jni.JniBitmapHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.MemoryUtils;

/**
 * Jni Bitmap Cache
 */
public class JniBitmapCache {

    /**
     * Only put checks this; entries stored earlier can still be read and removed while it is
     * false.
     */
    public static boolean enabled = true;

    private static JniBitmapCache instance = new JniBitmapCache();

    public static JniBitmapCache getInstance() {
        return instance;
    }

    private final HashMap<String, JniBitmapEntry> entries;
    private final JniBitmapLruList lruList;

    private long totalBytes;
    private long memLimit;

    /**
     * memLimit is the byte limit derived from a 64 MiB request. totalBytes is the running sum of
     * all cached frame byte counts and must always match it.
     */
    private JniBitmapCache() {
         /** Init memory limit */
        memLimit = MemoryUtils.getBoundedMemory(64L * (1 << 20));
        // Shifting right by 20 logs whole MiB, for example 67108864 bytes logs as 64m.
        Logger.catchVerbose("JniBitmapCache", "mJniMemLimit: " + (memLimit >> 20) + "m");

        this.totalBytes = 0;

        entries = new HashMap<String, JniBitmapEntry>();
        lruList = new JniBitmapLruList(this);
    }

    /** Put the specified bitmap in the cache */
    public void put(String key, Bitmap value) {
        // Stores at index 0 of an entry sized for one frame when the key is new.
        put(key, value, 0, 1);
    }

    /** Put the specified bitmap in the cache */
    public void put(String key, Bitmap value, int index, int frameCount) {
        // enabled is a global switch; while false nothing is stored.
        if (!enabled) {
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

        // index is not checked here; it must lie from 0 to the entry's first frameCount minus one,
        // or the array access throws.
        synchronized (this) {
            JniBitmapEntry entry = entries.get(key);
            if (entry == null) {
                // frameCount only sizes a new entry; later puts for the same key keep the first
                // array length.
                entry = new JniBitmapEntry(this, key, frameCount);
                entries.put(key, entry);
            }

            // Also links a new entry: removing an unlinked entry changes nothing, and it is then
            // appended as most recent.
            lruList.moveToLast(entry);

            // Replacing a frame releases the old holder and subtracts its bytes first, so both
            // totals stay exact.
            if (entry.holders[index] != null) {
                entry.holders[index].release();
                entry.totalBytes -= entry.byteCounts[index];
                totalBytes -= entry.byteCounts[index];
            }

            entry.holders[index] = holder;
            // The bitmap's own byte count is what is charged against memLimit.
            entry.byteCounts[index] = value.getByteCount();
            entry.totalBytes += entry.byteCounts[index];
            totalBytes += entry.byteCounts[index];

            // Trimming runs after the insert, so an entry larger than memLimit on its own is evicted
            // once it becomes the oldest.
            trimToSize(memLimit);
        }
    }

    /** Return the bitmap stored in the cache */
    public Bitmap get(String key, BitmapFactory.Options options) {
        return get(key, options, 0);
    }

    /** Return the bitmap stored in the cache */
    public Bitmap get(String key, BitmapFactory.Options options, int index) {
        if (index < 0) {
            return null;
        }

        JniBitmapHolder holder;

        synchronized (this) {
            JniBitmapEntry entry = entries.get(key);
            // An index past the frame count returns null rather than throwing.
            if (entry == null || index >= entry.getFrameCount()) {
                return null;
            }

            if (entry.holders[index] == null || entry.holders[index].isReleased()) {
                return null;
            }

            // A hit moves the entry to the most recent end.
            lruList.moveToLast(entry);
            holder = entry.holders[index];
        }

        // Decoding happens after the lock is released. options.inBitmap, when given, is passed on
        // for reuse.
        return holder.decode(options != null ? options.inBitmap : null);
    }

    /** Get frame count */
    public int getFrameCount(String key) {
        synchronized (this) {
            JniBitmapEntry entry = entries.get(key);
            if (entry != null) {
                // Asking for the frame count also counts as a use and delays eviction.
                lruList.moveToLast(entry);
                return entry.getFrameCount();
            }
        }

        // -1 means the key is absent, unlike an entry with 0 frames.
        return -1;
    }

    /** Removes the bitmap corresponding to the specified key from the cache */
    public boolean remove(String key) {
        JniBitmapEntry entry = null;

        synchronized (this) {
            synchronized (this) {
                entry = entries.remove(key);
                if (entry != null) {
                    lruList.remove(entry);
                    totalBytes -= entry.totalBytes;
                }
            }

            if (entry != null) {
                // The entry is released after it is unlinked, still under the lock.
                entry.release();
                return true;
            }

        }

        return false;
    }

    /** Removes the bitmaps with the given prefix from the cache */
    public void removeByPrefix(String keyPre) {
        synchronized (this) {

            // Keys are collected first because remove(key) removes from entries, which would break
            // iteration over its keySet.
            List<String> keys = new ArrayList<String>();
            for (String key : entries.keySet()) {
                if (key.startsWith(keyPre)) {
                    keys.add(key);
                }
            }

            for (String key : keys) {
                // remove takes the same monitor again, which Java allows because intrinsic locks
                // are reentrant.
                remove(key);
            }

        }
    }

    /** Remove the LRU entry until the total does not exceed the new limit */
    private void trimToSize(long limit) {
        // Evicts from the head of lruList, the least recently touched entry.
        while (totalBytes > limit) {
            // Relies on totalBytes matching the linked entries, so the list is not empty while
            // bytes remain.
            JniBitmapEntry entry = lruList.removeFirst();
            // The map and list are kept in step: every entry in entries is linked, and eviction
            // drops both.
            entries.remove(entry.key);
            entry.release();
            totalBytes -= entry.totalBytes;
        }
    }

}
