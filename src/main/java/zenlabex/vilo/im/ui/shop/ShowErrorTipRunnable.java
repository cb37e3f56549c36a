/*
 * Carries onNetworkUnavailable onto the UI thread, where showErrorTipDelayed shows the tip and
 * schedules its hiding.
 */
package zenlabex.vilo.im.ui.shop;

class ShowErrorTipRunnable implements Runnable {

    final FilterItemShopFragment fragment;

    ShowErrorTipRunnable(FilterItemShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showErrorTipDelayed();
    }
}
