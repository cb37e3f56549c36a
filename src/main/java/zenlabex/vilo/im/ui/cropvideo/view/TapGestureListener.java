/*
 * Gesture listener for the timeline's detector; it marks single taps as handled and changes no
 * state.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CropVideoProgressView progressView;

    TapGestureListener(CropVideoProgressView progressView) {
        this.progressView = progressView;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }
}
