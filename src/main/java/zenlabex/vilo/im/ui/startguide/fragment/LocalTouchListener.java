/*
 * Touch handler on the local opening video: each touch-down stops the countdown and playback,
 * reports a statistics event, stores 2 as the shown count instead of adding one as skipToMain
 * does, and removes the fragment a second later through TouchStopRunnable. Returning false leaves
 * the touch unconsumed.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.view.MotionEvent;
import android.view.View;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;

import re.vilo.framework.utils.ui.UiThread;

class LocalTouchListener implements View.OnTouchListener {
    final LocalOpeningPageFragment fragment;

    LocalTouchListener(LocalOpeningPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.timerHandler.removeMessages(0);
            if (fragment.videoView != null) {
                fragment.videoView.pause();
            }
            YoyoStatisticsAgent.report(21873);
            HomeFilterBase.putInt("show_local_opening_count", 2);
            UiThread.postDelayed(new TouchStopRunnable(this), 1000);
        }
        return false;
    }
}
