/*
 * Drives the progress circle from the hold animator's value, which falls from 100 to 0 over 10 s.
 * It cancels the animator once a short hold flagged by finishHold has played for holdDuration.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.animation.ValueAnimator;

class TouchAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CameraTouchAnimView touchView;

    TouchAnimUpdateListener(CameraTouchAnimView touchView) {
        this.touchView = touchView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float animatedValue = (Float) animator.getAnimatedValue();
        touchView.takePhotoCircle.setProgress(animatedValue);
        // Play time, not the animated value, is compared here, so the cut comes at 1500 ms
        // whatever the interpolator.
        if (touchView.completeOnNext
                && animator.getCurrentPlayTime() >= touchView.holdDuration) {
            touchView.completeOnNext = false;
            touchView.holdAnimator.cancel();
        }
    }
}
