/*
 * Shows the Oops toast after a failed download, unless the toast is already showing, in which case
 * a repeat failure adds nothing.
 */
package zenlabex.vilo.im.ui.shop;

import zenlabex.vilo.im.R;

class ShowLoadErrorRunnable implements Runnable {

    final FilterItemShopFragment fragment;

    ShowLoadErrorRunnable(FilterItemShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.errorToast.isShowing()) {
            fragment.errorToast.show(R.string.Oops);
        }
    }
}
