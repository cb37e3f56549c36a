/*
 * Drives the album panel during an animation: each frame stores the animated Integer in the
 * fragment's topMargin, then applies it through setTopMargin.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.animation.ValueAnimator;

class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final TakeZenlabexFragment fragment;

    AnimationUpdateListener(TakeZenlabexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.topMargin = (Integer) animation.getAnimatedValue();
        fragment.setTopMargin(fragment.topMargin);
    }
}
