/*
 * Image load listener for one bound position that keeps the adapter's failedPositions in step with
 * that position's results. A decoding error adds the position, a completed load removes it, and
 * start, cancel or other failure types leave the set as it is.
 */
package zenlabex.vilo.im.ui.cropvideo.thumb;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ThumbLoadListener implements ImageLoadingListener {
    final ThumbAdapter adapter;
    final int position;
    ThumbLoadListener(ThumbAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (failReason != null && failReason.getType() == FailReason.FailType.DECODING_ERROR) {
            adapter.failedPositions.add(position);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A later successful load of the same position clears an earlier failure.
        adapter.failedPositions.remove(position);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
