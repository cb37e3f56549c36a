/*
 * Applies a group list from the presenter on the UI thread. A list that passes
 * CaldaRenUtil.isValid replaces the adapter's groups, hides the spinner and stops the refresh
 * indicator. Otherwise only the spinner is shown.
 */
package zenlabex.vilo.im.ui.shop;

import android.view.View;

import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.List;

import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter;

class UpdateGroupListRunnable implements Runnable {

    final FilterGroupShopFragment fragment;
    final List<FilterGroupShopPresenter.FilterGroupData> groups;

    UpdateGroupListRunnable(FilterGroupShopFragment fragment,
                            List<FilterGroupShopPresenter.FilterGroupData> groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    @Override
    public void run() {
        // A list that isValid rejects leaves the old rows in place and does not stop the refresh
        // indicator.
        if (CaldaRenUtil.isValid(groups)) {
            fragment.loadView.setVisibility(View.GONE);
            fragment.adapter.setGroups(groups);
            fragment.adapter.notifyDataSetChanged();
            fragment.refreshLayout.setRefreshing(false);
        } else {
            fragment.loadView.setVisibility(View.VISIBLE);
        }
    }
}
