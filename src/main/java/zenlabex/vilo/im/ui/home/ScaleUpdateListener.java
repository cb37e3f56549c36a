/*
 * Applies each scale-animator value to the circular view as 1 plus the value on both axes; for
 * example, the end value 0.2 gives scale 1.2.
 */
package zenlabex.vilo.im.ui.home;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {


    final HomeFragment fragment;

    ScaleUpdateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float scaleValue = (Float) animation.getAnimatedValue();
        fragment.circularView.setScaleX(1+scaleValue);
        fragment.circularView.setScaleY(1+scaleValue);
    }
}
