/*
 * Listener on the shutter's scale-up AnimatorSet. Its end callback only defers to the superclass,
 * so the end of the set triggers no extra work.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TouchAnimSetListener extends AnimatorListenerAdapter {
    final CameraTouchAnimView touchView;

    TouchAnimSetListener(CameraTouchAnimView touchView) {
        this.touchView = touchView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
