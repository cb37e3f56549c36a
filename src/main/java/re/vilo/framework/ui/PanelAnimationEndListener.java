/*
 * Reads the page's resumeCallback only when the animation ends, so a callback set or cleared while
 * the animation runs is the one that counts.
 */
package re.vilo.framework.ui;

import android.view.animation.Animation;

/**
 * Tells the page's resume callback when its enter animation has ended.
 */
class PanelAnimationEndListener implements Animation.AnimationListener {
    final NavigationFragment fragment;

    PanelAnimationEndListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no callback set, an ended animation does nothing.
        if (fragment.resumeCallback != null) {
            fragment.resumeCallback.onTransitionEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
