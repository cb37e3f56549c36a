/*
 * Forwards download events to a single font row. Progress and completion update that row's
 * progress display. An error shows either a network-unavailable toggle event or a change-another
 * toast, depending on connectivity. Every callback first compares the event's item id with the
 * row's item id, so events for other items are ignored.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.tietiedatamodule.download.DownloadTaskInfo;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadListener;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.dialog.ChangeAnotherToast;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.NetworkUtils;

class FontDownloadListener extends SingleDownloadListener {

  final FontItemView view;

  FontDownloadListener(FontItemView view) {
    this.view = view;
  }

  @Override
  public void onProgress(DownloadTaskInfo info, float progress) {
    if (info.item.getItem_id() == view.item.getItem_id()) {
      view.updateDownloadProgress(progress);
    }
  }

  @Override
  public void onError(DownloadTaskInfo info, TieException exception) {
    if (info.item.getItem_id() == view.item.getItem_id()) {
      // With no network, a toggle event carries the unavailable message; with network, the toast
      // asks the user to pick another item instead.
      if (!NetworkUtils.isNetworkAvailable()) {
        EventBus.post(new ToggleEvent(view.getContext()
            .getString(R.string.Network_unavailable), true));
      } else {
        new ChangeAnotherToast(view.getContext()).show(R.string.Change_another);
      }
    }
  }

  @Override
  public void onComplete(DownloadTaskInfo info) {
    if (info.item.getItem_id() == view.item.getItem_id()) {
      // Completion reports progress 1, the end of the range, so the row shows a finished download
      // even if the last progress event was lower.
      view.updateDownloadProgress(1);
    }
  }
}
