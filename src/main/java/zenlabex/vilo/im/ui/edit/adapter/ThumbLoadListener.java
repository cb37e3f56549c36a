/*
 * Loading callback passed to the image loader for each timeline thumbnail.
 * TimelineAdapter.bindItem creates a new instance on every thumbnail bind, and each instance holds
 * that adapter.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Every callback is empty, so loading outcomes are ignored.
 */
class ThumbLoadListener implements ImageLoadingListener {

    final TimelineAdapter adapter;

    ThumbLoadListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
