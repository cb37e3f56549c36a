/*
 * Hides the item page's error tip when showErrorTipDelayed's three-second post comes due; a tip
 * that is already hidden is left alone.
 */
package zenlabex.vilo.im.ui.shop;

import android.view.View;

class HideErrorTipRunnable implements Runnable {

    final FilterItemShopFragment fragment;

    HideErrorTipRunnable(FilterItemShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.errorTip.getVisibility() == View.VISIBLE) {
            fragment.errorTip.setVisibility(View.GONE);
        }
    }
}
