/*
 * Turns recorder events into record-view state and host calls. A start is posted to the UI thread,
 * marks the view as recording and tells the host. Event 103 keeps the take and converts it. Events
 * 100 and 104 clear both paths, restore the pitch controls and report an empty result. Event 105
 * resets everything on the UI thread, including the recorder and the record button, without
 * telling the host. Any other code is ignored.
 */
package zenlabex.vilo.im.module.edit.muglife;

import com.vallaria.common.audio.RecordCallback;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.ui.UiThread;

class MuglifeRecordCallback implements RecordCallback {

  final MuglifeRecordView view;

  MuglifeRecordCallback(MuglifeRecordView view) {
    this.view = view;
  }

  @Override
  public void onRecordStart() {
    // Posted to the UI thread because the view state and callbacks are touched here.
    UiThread.post(() -> {
      view.recording = true;
      if (view.recordCallback != null) {
        view.recordCallback.onRecordingStarted();
      }
    });
  }

  @Override
  public void onRecordData(double dbLevel, short[] unSignedBuffer, int size, Object array) {
  }

  @Override
  public void onRecordEvent(int result, String message, String file) {
    if (result == 103) {
      view.audioPath = file;
      // The kept take is converted with the current pitch, as after a pitch change.
      view.processAndSave(view.soundTouchManager.getTemplate());
      if (view.recordCallback != null) {
        // The host gets the raw take's path, after processAndSave has been called, not the
        // converted file's path.
        view.recordCallback.onRecordSaved(file);
      }
    } else if (result == 100) {
      view.audioPath = "";
      view.videoPath = "";
      view.recording = false;
      view.soundBar.setAlpha(1.0F);
      view.lowLabel.setEnabled(true);
      view.highLabel.setEnabled(true);
      view.voiceLabel.setEnabled(true);
      view.soundBar.setEnabled(true);
      if (view.recordCallback != null) {
        view.recordCallback.onRecordFinished("");
      }
    } else if (result == 104) {
      view.audioPath = "";
      view.videoPath = "";
      view.recording = false;
      view.soundBar.setAlpha(1.0F);
      view.lowLabel.setEnabled(true);
      view.highLabel.setEnabled(true);
      view.voiceLabel.setEnabled(true);
      view.soundBar.setEnabled(true);
      if (view.recordCallback != null) {
        view.recordCallback.onRecordFinished("");
      }
    } else if (result == 105) {
      // Beyond the clearing done for 100 and 104, this cancels the pending tick, deactivates the
      // recorder, sets its status to 105, resets it and restores the idle button icon.
      UiThread.post(() -> {
        view.audioPath = "";
        view.videoPath = "";
        view.recording = false;
        view.soundBar.setAlpha(1.0F);
        view.lowLabel.setEnabled(true);
        view.highLabel.setEnabled(true);
        view.voiceLabel.setEnabled(true);
        view.soundBar.setEnabled(true);
        view.handler.cancel(view.tickRunnable);
        view.recorder.setActive(false);
        view.recorder.setStatus(105);
        view.recorder.reset();
        view.recordButton.setImageResource(R.drawable.icon_videocircular_normal);
      });
    }
  }
}
