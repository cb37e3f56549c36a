/*
 * Slides the dot indicator: on each frame it sets the indicator's left margin to the margin saved
 * when the move began plus the animated pixel offset.
 */
package zenlabex.vilo.im.ui.home.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class IndicatorMoveListener implements ValueAnimator.AnimatorUpdateListener {

    final ViewPagerBottomAnimView owner;

    IndicatorMoveListener(ViewPagerBottomAnimView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer delta = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) owner.indicator.getLayoutParams();
        // E.g. startMargin 40 and a final delta of 60 leave the indicator at a left margin of 100.
        params.leftMargin = owner.startMargin + delta;
        owner.indicator.setLayoutParams(params);
    }
}
