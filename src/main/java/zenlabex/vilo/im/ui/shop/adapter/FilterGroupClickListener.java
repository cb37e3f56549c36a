/*
 * Handles a tap on a group card: it reports a statistics event with the group id under the key
 * "group", then asks NavigationManager to open the item shop for that group's FilterGroupData.
 */
package zenlabex.vilo.im.ui.shop.adapter;

import android.view.View;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter.FilterGroupData;

/**
 * 各种点击事件
 *
 */
class FilterGroupClickListener implements View.OnClickListener {
    final FilterGroupAdapter adapter;

    final FilterGroupData groupData;

    FilterGroupClickListener(FilterGroupAdapter adapter, FilterGroupData groupData) {
        this.adapter = adapter;
        this.groupData = groupData;
    }

    @Override
    public void onClick(View view) {
        YoyoStatisticsAgent.reportWithPairs(21823, "group", groupData.groupID + "");
        NavigationManager.getInstance().showFilterItemShop(groupData);
    }
}
