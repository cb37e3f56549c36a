/*
 * Reports how a panel slide was triggered once its animation ends. snapAfterDrag sets isSlipChange
 * and onCancel sets isClickChange before animating; each flag is cleared after its single report,
 * and slip wins if both are set.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

class SlideAnimationListener extends AnimatorListenerAdapter {

    final TakeZenlabexFragment fragment;

    SlideAnimationListener(TakeZenlabexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (fragment.isSlipChange) {
            YoyoStatisticsAgent.reportWithPairs(22203, "method", "slip");
            fragment.isSlipChange = false;
        } else if (fragment.isClickChange) {
            YoyoStatisticsAgent.reportWithPairs(22203, "method", "click");
            fragment.isClickChange = false;
        }
    }
}
