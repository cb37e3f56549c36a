/*
 * The view-side contract the presenter reports to: showGroups receives the sorted group list after
 * a refresh, and onNetworkUnavailable is called when no network is available.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import java.util.List;

import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter.FilterGroupData;

public interface FilterGroupCallback {

    void showGroups(List<FilterGroupData> groups);

    void onNetworkUnavailable();
}
