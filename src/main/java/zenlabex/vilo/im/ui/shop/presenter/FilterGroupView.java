/*
 * Display callbacks driven by FilterGroupPresenter; showProgress receives download progress, 100
 * when ready and -1 when pending or failed.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import java.util.List;

public interface FilterGroupView
{
  void showGroupName(String name);

  void showItems(List<FilterItem> filterItems);

  void showItemDetail(FilterItem filterItem);

  void selectPosition(int pos);

  void showProgress(int progressState);

  void hideProgress();

  void onNetworkUnavailable();

  void onDownloadFailed();


}
