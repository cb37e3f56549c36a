/*
 * Handles the upload control: reports a statistics event, then opens the contribution page titled
 * Upload with the current milliseconds as the "v" query value, so each click opens a distinct URL.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.view.View;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

class UploadClickListener implements View.OnClickListener {

    private final HomeWebFragment fragment;

    UploadClickListener(HomeWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        YoyoStatisticsAgent.report(21706);

        long curTime = System.currentTimeMillis();
        String url = fragment.getContributionUrl() + "?v=" + curTime;

        NavigationManager.getInstance().showSettingWeb(url, R.string.Upload);
    }
}
