/*
 * Download actions for a music row: retry restarts a single download of the row's current item,
 * and cancel does nothing.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadManager;

class MusicItemActionHandler implements DownloadActionCallback {

  final MusicItemView view;

  MusicItemActionHandler(MusicItemView view) {
    this.view = view;
  }

  @Override
  public void onRetry() {
    SingleDownloadManager.startSingleDownload(view.item);
  }

  @Override
  public void onCancel() {
  }

}
