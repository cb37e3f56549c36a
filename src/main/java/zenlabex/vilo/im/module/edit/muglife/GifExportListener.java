/*
 * Moves GIF export progress and completion onto the UI thread: each progress tick sets the save
 * view's message and bar value, and completion runs a record-save step.
 */
package zenlabex.vilo.im.module.edit.muglife;

import caldaren.vilo.im.gpuimagemodule.controller.VideoExportCallback;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.ui.UiThread;

class GifExportListener implements VideoExportCallback {

  final EditMuglifeFragment fragment;

  GifExportListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onProgress(int progress) {
    UiThread.post(() -> {
      fragment.saveShareView.showProgressMessage(R.string.Creating_gif);
      fragment.saveShareView.setProgressValue(progress);
    });
  }

  @Override
  public void onFinished() {
    UiThread.post(new RecordSaveRunnable(this));
  }
}
