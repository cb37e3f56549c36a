/*
 * Lets a download view ask its owner to retry or cancel a download.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

public interface DownloadActionCallback {

  void onRetry();

  void onCancel();

}
