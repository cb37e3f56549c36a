package zenlabex.vilo.im.module.edit.muglife;

import caldaren.vilo.im.gpuimagemodule.controller.TaskCallback;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import caldaren.vilo.im.util.ThumbnailUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Reports GIF or video export progress to saveShareView.
 */
class VideoExportListener implements TaskCallback {

  final EditMuglifeFragment fragment;

  VideoExportListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFailure() {
    // The failure is shown on the UI thread.
    UiThread.post(() -> fragment.saveShareView.showProgress(R.string.Generating_video_failed));
  }

  @Override
  public void onProgress(int progress) {
    UiThread.post(() -> {
      fragment.saveShareView.showProgressMessage(R.string.Generating_film);
      fragment.saveShareView.setProgressValue(progress);
    });

  }

  @Override
  public void onSuccess() {
    Logger.catchDebug("EditMuglifeFragment", "onComplete");
    final String mpCoverPath = MediaFileSystem.getMpCoverPath(fragment.sessionId);
    // The cover that a share uploads beside the video, made from its filter picture.
    ThumbnailUtil.saveThumbnail(MediaFileSystem.getFilterPicPath(fragment.sessionId),
        mpCoverPath);
    // Like the other callbacks, this call is posted to the UI thread.
    UiThread.post(() -> fragment.saveShareView.finishProgress(R.string.Saved_to_album));
  }
}
