/*
 * Sets the item page's title to the group name from showGroupName, with the change made on the UI
 * thread.
 */
package zenlabex.vilo.im.ui.shop;

class SetTitleRunnable implements Runnable {

    final FilterItemShopFragment fragment;
    final String name;

    SetTitleRunnable(FilterItemShopFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public void run() {
        fragment.titleText.setText(name);
    }
}
