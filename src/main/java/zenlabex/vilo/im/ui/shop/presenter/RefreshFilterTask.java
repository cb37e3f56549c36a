/*
 * Job queued by refreshFilterList that rebuilds the presenter in order: group name, item lists,
 * reselection, download state. It then clears downloading and tells the view the stored position
 * again.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import re.vilo.framework.utils.ui.job.Job;

class RefreshFilterTask extends Job
{
  final FilterGroupPresenter presenter;

  RefreshFilterTask(FilterGroupPresenter shopPresenter)
  {
    this.presenter = shopPresenter;
  }

  @Override
  protected void doWork()
  {
    presenter.notifyGroupName();
    presenter.reloadItems();
    presenter.selectItem(presenter.selectedIndex);
    presenter.refreshDownloadState();
    presenter.downloading = false;

    if (presenter.selectedIndex >= 0 && presenter.listener != null)
    {
      presenter.listener.selectPosition(presenter.selectedIndex);
    }
  }

  @Override
  protected void onSuccess()
  {
  }
}
