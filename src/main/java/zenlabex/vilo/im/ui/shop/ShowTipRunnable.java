/*
 * On network loss, hides the group list's loading spinner, shows the error tip, and schedules
 * HideTipRunnable to hide the tip after three seconds; the spinner stays hidden.
 */
package zenlabex.vilo.im.ui.shop;

import android.view.View;

import re.vilo.framework.utils.ui.UiThread;

class ShowTipRunnable implements Runnable {

    final FilterGroupShopFragment fragment;

    ShowTipRunnable(FilterGroupShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadView.setVisibility(View.GONE);
        fragment.errorTip.setVisibility(View.VISIBLE);
        UiThread.postDelayed(new HideTipRunnable(this), 3000L);
    }
}
