/*
 * Passes every touch on the thumbnail list to the view's gesture detector and returns false, so
 * the RecyclerView still handles the event and scrolls.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 处理触摸事件
 */
class TimelineTouchListener implements View.OnTouchListener {
    final CropVideoProgressView progressView;

    TimelineTouchListener(CropVideoProgressView progressView) {
        this.progressView = progressView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        progressView.gestureDetector.onTouchEvent(event);
        return false;
    }
}
