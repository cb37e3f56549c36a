/*
 * Posted 300 ms after an upload completes in public-share mode; it shares an image for the
 * controller's current share type.
 */
package zenlabex.vilo.im.module.share;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;

class ShareRetryRunnable implements Runnable {
  final ShareController controller;

  ShareRetryRunnable(ShareController shareController) {
    controller = shareController;
  }

  @Override
  public void run() {
    // Type 8 shares the cover image path and any other type shares the final picture path; both
    // paths are derived from mediaName.
    if (controller.shareType == 8) {
      ShareHelper.shareImage(MediaFileSystem.getMpCoverPath(controller.mediaName),
          controller.shareType);
    } else {
      ShareHelper.shareImage(MediaFileSystem.getFinalPicPath(controller.mediaName),
          controller.shareType);
    }
  }
}
