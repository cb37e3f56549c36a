/*
 * On each frame, the animated float is copied to the target's X and Y scale, and that value minus
 * 0.4 is used as alpha. With FocusImageView's 1.4-to-1 range, scale shrinks from 1.4 to 1 while
 * alpha falls from 1.0 to 0.6.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.animation.ValueAnimator;
import android.view.View;

class FocusAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final View target;
        final FocusImageView focusView;

        FocusAnimatorUpdateListener(FocusImageView focusView, View view) {
            this.focusView = focusView;
            this.target = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            target.setScaleX((Float) valueAnimator.getAnimatedValue());
            target.setScaleY((Float) valueAnimator.getAnimatedValue());
            target.setAlpha((Float) valueAnimator.getAnimatedValue() - 0.4f);
        }
    }
