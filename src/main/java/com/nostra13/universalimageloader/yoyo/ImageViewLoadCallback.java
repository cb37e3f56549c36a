/*
 * Loading listener that writes results into one ImageView. Both the start and the failure
 * callbacks show the bitmap decoded from resId. Completion shows the loaded bitmap only if the
 * view's tag still equals the URI. On the main thread each callback touches the view directly; on
 * any other thread it posts a small Runnable that reads imageView and resId from this object when
 * it runs, so both fields must be set before loading starts.
 */
package com.nostra13.universalimageloader.yoyo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ui.UiThread;

class ImageViewLoadCallback implements ImageLoadingListener {

    ImageView imageView;
    int resId;

    @Override
    public void onLoadingStarted(String uri, View view) {
        if (DensityUtils.isMainThread()) {
            imageView.setImageBitmap(BitmapUtil.decodeResourceSafely(BaseApplication.getInstance(), resId));
        } else {
            UiThread.post(new SetDefaultBitmapTask(this));
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (DensityUtils.isMainThread()) {
            imageView.setImageBitmap(BitmapUtil.decodeResourceSafely(BaseApplication.getInstance(), resId));
        } else {
            UiThread.post(new SetErrorBitmapTask(this));
        }
    }

    @Override
    public void onLoadingComplete(String uri, View arg1, Bitmap bitmap) {
        // A null or recycled bitmap is ignored, so whatever the view already shows stays in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (DensityUtils.isMainThread()) {
                // 加载成功在主线程不需要post
                if (uri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                UiThread.post(new SetLoadedBitmapTask(this, uri, bitmap));
            }
        }
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }

}
