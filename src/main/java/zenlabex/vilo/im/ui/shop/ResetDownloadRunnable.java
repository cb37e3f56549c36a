/*
 * Runs on the UI thread after hideProgress and resets the download controls only while the overlay
 * is visible.
 */
package zenlabex.vilo.im.ui.shop;

import android.view.View;

class ResetDownloadRunnable implements Runnable {

    final FilterItemShopFragment fragment;

    ResetDownloadRunnable(FilterItemShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.downloadBackground.getVisibility() == View.VISIBLE) {
            fragment.resetDownloadView();
        }
    }
}
