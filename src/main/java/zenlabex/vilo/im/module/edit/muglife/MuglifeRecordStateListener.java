/*
 * Follows the pitch conversion of a take and keeps the record view and its host in step. onStart
 * posts to the UI thread: it turns recording off, tells the host the conversion began, marks the
 * view as recording and greys out the pitch controls. onFinish posts an update of the view's
 * output path and flags, then reports to the host at once: the soundtouch audio path for error
 * type 11, otherwise an empty path with the controls re-enabled.
 */
package zenlabex.vilo.im.module.edit.muglife;

import caldaren.vilo.im.audio.SoundTouchListener;

import caldaren.vilo.im.face.FaceSession;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import re.vilo.framework.utils.ui.UiThread;

class MuglifeRecordStateListener implements SoundTouchListener {

  final MuglifeRecordView view;

  MuglifeRecordStateListener(MuglifeRecordView view) {
    this.view = view;
  }

  @Override
  public void onStart() {
    UiThread.post(() -> {
      // recordEnabled stays false until the block that onFinish posts sets it true again.
      if (view.recordEnabled) {
        view.recordEnabled = false;
      }
      if (view.recordCallback != null) {
        view.recordCallback.onConvertStart();
      }
      view.recording = true;
      // lowLabel's state acts as the guard, so the controls are disabled only while they are still
      // enabled.
      if (view.lowLabel.isEnabled()) {
        view.lowLabel.setEnabled(false);
        view.highLabel.setEnabled(false);
        view.voiceLabel.setEnabled(false);
        view.soundBar.setAlpha(0.5F);
        view.soundBar.setEnabled(false);
      }
    });
  }

  @Override
  public void onFinish(String mp3Path, int errorType) {
    // This block runs later on the UI thread, so the code below still sees the previous videoPath
    // and recordEnabled; the host is handed the converted file's path itself.
    UiThread.post(() -> {
      String currentID = FaceSession.getInstance().getLabel();
      String currentWavPath = MediaFileSystem.getSoundtouchAudioPath(currentID);
      MediaFileSystem.getSoundtouchMusicPath(currentID);
      view.videoPath = currentWavPath;
      view.recordEnabled = true;
      view.recording = false;
    });
    if (view.recordCallback != null) {
      // Only error type 11 hands the host a path; that branch returns before the controls are
      // re-enabled, so they stay greyed. With no host set, nothing is reported and the controls
      // are not re-enabled either.
      if (errorType == 11) {
        view.recordCallback.onRecordFinished(
            MediaFileSystem.getSoundtouchAudioPath(FaceSession.getInstance().getLabel()));
        return;
      }
      view.recordCallback.onRecordFinished("");
      view.soundBar.setAlpha(1.0F);
      view.soundBar.setEnabled(true);
      view.lowLabel.setEnabled(true);
      view.highLabel.setEnabled(true);
      view.voiceLabel.setEnabled(true);
    }
  }
}
