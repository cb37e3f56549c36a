/*
 * Image-share step that ShareController.shareLocal posts to the UI thread. When no upload has
 * completed yet, it marks an upload in flight and starts uploading the final picture and cover
 * through QiniuUploadManager. Otherwise it shares the image directly, choosing the path by share
 * type.
 */
package zenlabex.vilo.im.module.share;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import zenlabex.vilo.im.logic.publish.qiniu.QiniuUploadManager;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;

import re.vilo.framework.logging.Logger;

class UploadRunnable implements Runnable {
  final ShareController controller;

  UploadRunnable(ShareController shareController) {
    controller = shareController;
  }

  @Override
  public void run() {
    Logger.catchInfo(ShareController.TAG, "hasUploaded()=" + controller.hasUploadedFlag());
    if (!controller.hasUploadedFlag()) {
      // Setting hasUploaded before starting lets ShareController.onEvent accept the progress
      // events instead of ignoring them.
      controller.hasUploaded.set(true);
      QiniuUploadManager.getInstance().startUpload(
          MediaFileSystem.getFinalPicPath(controller.mediaName),
          MediaFileSystem.getMpCoverPath(controller.mediaName));
      QiniuUploadManager.getInstance().beginUpload();
    } else {
      // Type 8 shares the cover path and every other type the final picture path, the same choice
      // ShareRetryRunnable makes after an upload completes.
      if (controller.shareType == 8) {
        ShareHelper.shareImage(MediaFileSystem.getMpCoverPath(controller.mediaName),
            controller.shareType);
      } else {
        ShareHelper.shareImage(MediaFileSystem.getFinalPicPath(controller.mediaName),
            controller.shareType);
      }
    }
  }
}
