/*
 * Touch handler for the home page's circular button, tracking a gesture through touchDownY and
 * isSlipping on HomeFragment. On down, it records the y position and clears the slipping flag. A
 * move far enough upward marks the gesture as slipping. On up, if the throttle allows and a config
 * is tagged, a swipe opens the config at once. A plain tap instead starts the scale animation, and
 * DotAnimatorListener opens the config when that animation ends.
 */
package zenlabex.vilo.im.ui.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.logic.home.HomeGoFragmentUtil;

class CircularTouchListener implements View.OnTouchListener {

    final HomeFragment fragment;

    CircularTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.touchDownY = (int) event.getY();
                fragment.isSlipping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward movement counts: touchDownY minus the current y must reach the touch
                // slop; for example, down at 500 and a move to 480 with slop 16 gives 20, so the
                // gesture is slipping.
                if (fragment.touchDownY - event.getY() >= ViewConfiguration.get(fragment.getContext()).getScaledTouchSlop()) {
                    fragment.isSlipping = true;
                }
                break;
            case MotionEvent.ACTION_UP:

                if (v.getTag() != null
                        && CaldaRenUtil.isClickAllowed1s()) {
                    HomeConfigInfo config = (HomeConfigInfo) v.getTag();
                    // A tap made while the list is still smooth-scrolling does nothing, so the
                    // pulse never opens a config that is about to change.
                    if (fragment.isSlipping) {
                        HomeGoFragmentUtil.reportClick(config, "slipdot");
                        HomeGoFragmentUtil.openFromConfig(config);
                        fragment.adapter.notifyDataSetChanged();
                    } else if (!fragment.layoutManager.isSmoothScrolling()){
                        // 开始scale动画
                        fragment.scaleAnimator.start();
                    }
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving move and up after down.
        return true;
    }
}
