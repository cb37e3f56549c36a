/*
 * Posted from onLoadingComplete when that runs off the main thread, so the loaded bitmap is set on
 * the UI thread.
 */
package com.nostra13.universalimageloader.yoyo;

import android.graphics.Bitmap;

class SetLoadedBitmapTask implements Runnable {

    final ImageViewLoadCallback target;
    final Bitmap bitmap;
    final String url;

    SetLoadedBitmapTask(ImageViewLoadCallback callback, String uri, Bitmap bitmap) {
        this.target = callback;
        this.url = uri;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // 如果当前没有重用则设置bitmap
        if (url.equals(target.imageView.getTag())) {
            target.imageView.setImageBitmap(bitmap);
        }
    }
}
