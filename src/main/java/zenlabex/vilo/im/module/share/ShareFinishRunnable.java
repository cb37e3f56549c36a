/*
 * Delayed task that shares the uploaded video, using the controller's media name, share type and
 * video size as they are when the task runs.
 */
package zenlabex.vilo.im.module.share;

import zenlabex.vilo.im.ui.share.helper.ShareHelper;

class ShareFinishRunnable implements Runnable {
  final ShareController controller;

  ShareFinishRunnable(ShareController shareController) {
    controller = shareController;
  }

  @Override
  public void run() {
    ShareHelper.shareVideo(controller.mediaName, controller.shareType, controller.videoSize);
  }
}
