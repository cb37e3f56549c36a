/*
 * Image load listener for the splash ad: a loaded image starts the skip countdown, and a failed or
 * cancelled load leaves for home.
 */
package zenlabex.vilo.im.module.ad;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.utils.ui.UiThread;

class AdLoadListener implements ImageLoadingListener {
    final StartPageAdFragment fragment;

    AdLoadListener(StartPageAdFragment adFragment) {
        fragment = adFragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // After it reports a statistics event, it does the UI work on the UI thread: it shows the
        // skip view, resets the countdown to 3 and schedules the first tick one second later.
        YoyoStatisticsAgent.report(21886);
        UiThread.post(() -> {
            fragment.skipView.setVisibility(View.VISIBLE);
            fragment.countdown = 3;
            fragment.handler.postDelayed(fragment.countdownTask, 1000L);
        });
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failreason) {
        fragment.goToMain();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        fragment.goToMain();
    }
}
