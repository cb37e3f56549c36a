/*
 * Passes a swipe-to-refresh gesture on the group list to the fragment's presenter, which reloads
 * the groups and reports back through showGroups.
 */
package zenlabex.vilo.im.ui.shop;

import android.support.v4.widget.SwipeRefreshLayout;

class GroupRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final FilterGroupShopFragment fragment;

    GroupRefreshListener(FilterGroupShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.presenter.refreshGroups();
    }
}
