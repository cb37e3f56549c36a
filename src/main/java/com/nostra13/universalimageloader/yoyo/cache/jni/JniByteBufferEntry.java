/*
 * One node of JniByteBufferCache, holding a buffer under its uri key, its decoded size, the time
 * it was stored or last revalidated, and its LRU links. The cache calls isValid on each get and
 * drops the entry on false. Past the expiry window, validity depends on the file behind the key.
 */
package com.nostra13.universalimageloader.yoyo.cache.jni;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.vallaria.yoyosang.common.jni.JniByteBuffer;

import java.io.File;

public class JniByteBufferEntry {
    final JniByteBufferCache owner;

    public String key;
    public JniByteBuffer buffer;
    public int size;
    public long timestamp;

    public JniByteBufferEntry prev;
    public JniByteBufferEntry next;

    public JniByteBufferEntry(JniByteBufferCache owner, String key, JniByteBuffer buffer, int size) {
        this.owner = owner;

        this.key = key;
        this.buffer = buffer;
        this.size = size;
        this.timestamp = System.currentTimeMillis();

        this.prev = null;
        this.next = null;
    }

    /**
     * Check if the storage value is valid.
     */
    public boolean isValid(long expireMillis) {
        long currTimestamp = System.currentTimeMillis();
        // Within the window no file is checked; for example, an entry stored at T with 30000 ms is
        // still valid at T+10000.
        if (currTimestamp - timestamp < expireMillis) {
            return true;
        }

        File targetFile = null;
        switch (Scheme.ofUri(key)) {
            case HTTP:
            case HTTPS:
                targetFile = ImageLoader.getInstance().getDiskCache().get(key);
                break;
            case FILE:
                targetFile = new File(Scheme.FILE.crop(key));
                break;
            default:
                // Keys of other schemes have no file to check and stay valid.
                return true;
        }
        if (targetFile == null) {
            return false;
        }

        // A vanished file, or one modified after timestamp+expireMillis, makes the entry stale.
        if (!targetFile.exists() || targetFile.lastModified() > timestamp + expireMillis) {
            return false;
        }

        // Restarts the window, so the next check within it skips the file lookup.
        timestamp = currTimestamp;
        return true;
    }

    public void unlink() {
        if (this.prev != null) {
            this.prev.next = this.next;
        }

        if (this.next != null) {
            this.next.prev = this.prev;
        }

        this.prev = null;
        this.next = null;
    }

}
