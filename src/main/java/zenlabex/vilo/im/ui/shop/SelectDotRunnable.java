/*
 * Moves the page dots to a position the presenter picks; selectPosition posts it, and the pager
 * itself stays where it is.
 */
package zenlabex.vilo.im.ui.shop;

class SelectDotRunnable implements Runnable {

    final FilterItemShopFragment fragment;
    final int position;

    SelectDotRunnable(FilterItemShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.selectDot(position);
    }
}
