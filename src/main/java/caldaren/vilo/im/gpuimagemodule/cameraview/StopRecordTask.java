package caldaren.vilo.im.gpuimagemodule.cameraview;

import android.os.Message;

import caldaren.vilo.im.face.FaceDetector2;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageTask;

import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger2;
import re.vilo.framework.utils.FileUtils2;
import re.vilo.framework.utils.ui.job.Job;

class StopRecordTask extends Job {

  final CameraView owner;
  final boolean generateCover;

  StopRecordTask(CameraView owner, boolean generateCover) {
    this.owner = owner;
    this.generateCover = generateCover;
  }

  @Override
  protected void doWork() {
    // Audio capture is stopped before the PCM writer, so no new samples arrive once the WAV header
    // is finalized.
    Logger2.catchVerbose(logTag, "stopRecordCameraView");

    owner.recorder.stopAudioRecord();
    owner.recordOutput.stopRecording();
    owner.audioWriter.stop();
    // Writes a zero-length music track alongside the recording.
    YoYoAvUtils.generateEmptyWavFile(MediaFileSystem.getOriginMusicPath(owner.outputDir), 0.0, true);

    // Without a cover the task stops here, skipping the cover copies and the completion message.
    if (!generateCover) {
      return;
    }

    try {
      String imagePath =
          FileUtils2.getParentPath(MediaFileSystem.getOriginVideoPath(owner.outputDir))
              + "/cover.jpg";
      // A failed copy is only logged; the label and message still go out.
      FileUtils2.copyFile(imagePath, MediaFileSystem
          .getGifDirPath(owner.outputDir) + "0.jpg");
      FileUtils2.copyFile(imagePath,
          MediaFileSystem.getPaPicPath(owner.outputDir));
    } catch (Exception e) {
      Logger2.catchException(logTag, e);
    }

    FaceDetector2.getInstance().setLabel(owner.outputDir);
    EventBus.post(
        new MessageTask(Message.obtain(null, 99, 0, 0)));
  }
}
