/*
 * Used for share type 4: it reports the upload as finished to the listener and then shares the
 * video, with no upload involved.
 */
package zenlabex.vilo.im.module.share;

import zenlabex.vilo.im.ui.share.helper.ShareHelper;

class ShareStartRunnable implements Runnable {
  final ShareController controller;

  ShareStartRunnable(ShareController shareController) {
    controller = shareController;
  }

  @Override
  public void run() {
    controller.onUploadFinished();
    ShareHelper.shareVideo(controller.mediaName, controller.shareType, controller.videoSize);
  }
}
