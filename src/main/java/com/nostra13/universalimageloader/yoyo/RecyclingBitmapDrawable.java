package com.nostra13.universalimageloader.yoyo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Reference counts display use. The bitmap is recycled once both counts reach zero, but only after
 * it has been displayed at least once.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int cacheCount;
    private int displayCount;
    private boolean hasDisplayed;

    public RecyclingBitmapDrawable() {
        super();
    }

    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayCount += 1;
                hasDisplayed = true;
            } else {
                // Every hide must be paired with an earlier show. The count can go negative, and
                // the check treats that the same as zero.
                displayCount -= 1;
            }
        }
        // Check to see if recycle() can be called
        checkState();
    }

    private synchronized void checkState() {
        // If the drawable cache and display ref counts = 0, and this drawable
        // has been displayed, then recycle
        if (cacheCount <= 0 && displayCount <= 0 && hasDisplayed
                && isBitmapValid()) {

            getBitmap().recycle();
        }
    }

    private synchronized boolean isBitmapValid() {
        final Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        return true;
    }
}
