/*
 * Listens to the circular view's scale animation. List clicks are disabled while the animation
 * runs. At the end, any config tagged on the circular view is reported as a "clickdot" click and
 * opened, and the list is refreshed. List clicks are then turned back on.
 */
package zenlabex.vilo.im.ui.home;

import android.animation.Animator;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import zenlabex.vilo.im.logic.home.HomeGoFragmentUtil;

class DotAnimatorListener implements Animator.AnimatorListener {

    final HomeFragment fragment;

    DotAnimatorListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.adapter.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        if (fragment.circularView.getTag() != null) {
            HomeConfigInfo config = (HomeConfigInfo) fragment.circularView.getTag();
            HomeGoFragmentUtil.reportClick(config, "clickdot");
            HomeGoFragmentUtil.openFromConfig(config);
            fragment.adapter.notifyDataSetChanged();
        }
        // Clicks are re-enabled whether or not a config was tagged, so the list does not stay
        // locked after the pulse.
        fragment.adapter.setClickable(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
