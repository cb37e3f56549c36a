/*
 * Loads a new item list into the pager adapter on the UI thread and rebuilds the dots to match.
 * When items exist, it moves to page 1, the first real page after the leading padding page.
 */
package zenlabex.vilo.im.ui.shop;

import java.util.List;

import zenlabex.vilo.im.ui.shop.presenter.FilterItem;

class UpdateItemsRunnable implements Runnable {

    final FilterItemShopFragment fragment;
    final List<FilterItem> items;

    UpdateItemsRunnable(FilterItemShopFragment fragment, List<FilterItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.adapter.setItems(items);
        fragment.adapter.notifyDataSetChanged();
        // A null list still reaches the adapter but leaves the dots and the current page
        // unchanged.
        if (items != null) {
            fragment.updateDots(items.size());
            if (items.size() > 0) {
                fragment.pager.setCurrentItem(1);
            }
        }
    }
}
