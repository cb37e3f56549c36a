/*
 * When the focus animation starts, any pending hide (code 0) is removed from the focus view's
 * handler, so a hide queued by an earlier tap cannot cut the new showing short.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FocusAnimatorListener extends AnimatorListenerAdapter {
        final FocusImageView focusView;

        FocusAnimatorListener(FocusImageView focusView) {
            this.focusView = focusView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            focusView.hideHandler.removeMessages(0);
        }


    }
