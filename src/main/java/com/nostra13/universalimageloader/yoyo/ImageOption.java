/*
 * Per-call settings that the ReImageLoader display methods fill in and then turn into the
 * library's display options. The constructor sets the defaults: empty URL, scale 1.0, no
 * placeholder (resId 0), asynchronous loading, memory and disk caching both on, no listener, and a
 * SimpleBitmapDisplayer.
 */
package com.nostra13.universalimageloader.yoyo;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageOption {
    final ReImageLoader loader;
    public String url;
    public float scaleFactor;
    public ImageView imageView;
    public int resId;
    /**
     * Only displayInternal reads this flag; when it is true the bitmap is loaded on the calling
     * thread and set on the view directly.
     */
    public boolean isSyncLoading;
    public boolean isMemoryCache;
    public boolean isDiskCache;
    public ImageLoadingListener listener;
    public BitmapDisplayer displayer;

    ImageOption(ReImageLoader loader) {
        this.loader = loader;
        url = "";
        scaleFactor = 1.0f;
        imageView = null;
        resId = 0;
        isSyncLoading = false;
        isMemoryCache = true;
        isDiskCache = true;
        listener = null;
        displayer = new SimpleBitmapDisplayer();
    }

    @Override
    public String toString() {
        // Leaves out the loader and the displayer.
        return "ImageOption{" +
                "mUrl='" + url + '\'' +
                ", mScaleFactor=" + scaleFactor +
                ", mImageView=" + imageView +
                ", mResId=" + resId +
                ", isSyncLoading=" + isSyncLoading +
                ", isMemoryCache=" + isMemoryCache +
                ", isDiskCache=" + isDiskCache +
                ", mListener=" + listener +
                '}';
    }
}
