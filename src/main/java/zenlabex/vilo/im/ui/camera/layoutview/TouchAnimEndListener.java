/*
 * Handles the hold animator's start and end for CameraTouchAnimView. The start triggers the
 * shutter's scale-up. The end, reached after a full 10 s run or through cancel, posts holdProgress
 * as the recorded duration unless cancelHold has cleared holdActive.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;

class TouchAnimEndListener extends AnimatorListenerAdapter {
    final CameraTouchAnimView touchView;

    TouchAnimEndListener(CameraTouchAnimView touchView) {
        this.touchView = touchView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (touchView.holdActive) {
            touchView.takePhotoCircle.setVisibility(View.GONE);
            touchView.borderView.setVisibility(View.VISIBLE);
            CameraShootPresenter.postRecordDuration(touchView.holdProgress);
            // holdCompleted makes the view's next ACTION_UP return early, so the release changes
            // nothing.
            touchView.holdCompleted = true;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        touchView.startScaleAnimation();
    }
}
