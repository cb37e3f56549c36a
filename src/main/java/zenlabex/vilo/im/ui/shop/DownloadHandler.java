/*
 * Applies download-state messages to the item page's progress views: what=1 resets them after an
 * error, what=2 carries the percent in arg1, and what=3 marks completion.
 */
package zenlabex.vilo.im.ui.shop;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import zenlabex.vilo.im.R;

class DownloadHandler extends Handler {

    final FilterItemShopFragment fragment;

    DownloadHandler(FilterItemShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.resetDownloadView();
                break;
            case 2:
                // For arg1 = 42 the bar moves to 42, the tip reads 42%, and the overlay is made
                // visible.
                int state = msg.arg1;
                fragment.progressBar.setProgress(state);
                fragment.progressTip.setText(state + "%");
                fragment.downloadBackground.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Completion pins the bar at 100 and hides the overlay, so a later click on it can
                // no longer cancel.
                fragment.progressBar.setProgress(100);
                fragment.progressTip.setText(R.string.Downloaded);
                fragment.downloadBackground.setVisibility(View.GONE);
                break;
        }
    }
}
