package com.nostra13.universalimageloader.yoyo.cache.jni;

import com.vallaria.yoyosang.common.jni.JniBitmapHolder;

/**
 * holders keeps the per-frame holders, byteCounts their byte counts and totalBytes their sum.
 * prev links toward the head of the LRU list and next toward the tail.
 */
public class JniBitmapEntry {
    final JniBitmapCache owner;

    public String key;

    public JniBitmapHolder[] holders;
    public int[] byteCounts;
    public int totalBytes;
    public JniBitmapEntry prev;
    public JniBitmapEntry next;

    /**
     * A negative frameCount is clamped to 0, which gives empty arrays. The frame count cannot
     * change after this.
     */
    public JniBitmapEntry(JniBitmapCache owner, String key, int frameCount) {
        this.owner = owner;

        this.key = key;

        if (frameCount < 0) {
            frameCount = 0;
        }

        holders = new JniBitmapHolder[frameCount];
        byteCounts = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            holders[i] = null;
            byteCounts[i] = 0;
        }
        totalBytes = 0;

        this.prev = null;
        this.next = null;
    }

    public int getFrameCount() {
        return holders.length;
    }

    /**
     * Releases all holders but leaves byteCounts and totalBytes, which the owner subtracts itself.
     */
    public void release() {
        // Each slot is nulled after release, so a second call does not release the same holder
        // twice.
        for (int i = 0; i < getFrameCount(); i++) {
            if (holders[i] != null) {
                holders[i].release();
                holders[i] = null;
            }
        }
    }

    /**
     * Unlinks from the neighbours only; the owning list updates its own head and tail.
     */
    public void unlink() {
        if (this.prev != null) {
            this.prev.next = this.next;
        }

        if (this.next != null) {
            this.next.prev = this.prev;
        }

        // With both links cleared, the entry is ready for a fresh addLast.
        this.prev = null;
        this.next = null;
    }

}
