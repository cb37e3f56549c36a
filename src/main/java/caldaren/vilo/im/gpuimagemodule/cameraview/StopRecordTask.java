/*
 * Finishes a take off the caller's thread. It stops microphone capture, the video output and the
 * PCM writer in that order, then writes an empty WAV at the take's music path. When a cover is
 * wanted, it copies cover.jpg into the take's GIF folder and picture path, labels the face session
 * with the folder and posts message 99. Without a cover the task ends after the WAV, with no label
 * and no message.
 */
package caldaren.vilo.im.gpuimagemodule.cameraview;

import android.os.Message;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.audio.AudioPcmWriter;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;

import com.solreno.outputs.MovieOutput;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.Job;

class StopRecordTask extends Job {

  final CameraView owner;
  final boolean generateCover;
  // The stopped take's own parts: a take started before this task runs has new ones.
  final MovieOutput recordOutput;
  final AudioPcmWriter audioWriter;
  final String outputDir;

  StopRecordTask(CameraView owner, boolean generateCover) {
    this.owner = owner;
    this.generateCover = generateCover;
    this.recordOutput = owner.recordOutput;
    this.audioWriter = owner.audioWriter;
    this.outputDir = owner.outputDir;
  }

  @Override
  protected void doWork() {
    Logger.catchVerbose(logTag, "stopRecordCameraView");

    owner.recorder.stopAudioRecord();
    recordOutput.stopRecording();
    audioWriter.stop();
    YoYoAvUtils.generateEmptyWavFile(MediaFileSystem.getOriginMusicPath(outputDir), 0.0, true);

    if (!generateCover) {
      return;
    }

    try {
      String imagePath =
          FileUtils.getParentPath(MediaFileSystem.getOriginVideoPath(outputDir))
              + "/cover.jpg";
      FileUtils.copyFile(imagePath, MediaFileSystem
          .getGifDirPath(outputDir) + "0.jpg");
      FileUtils.copyFile(imagePath,
          MediaFileSystem.getPaPicPath(outputDir));
    } catch (Exception e) {
      // A failed copy is only logged; the label and the message below still follow.
      Logger.catchException(logTag, e);
    }

    FaceSession.getInstance().setLabel(outputDir);
    EventBus.post(
        new MessageEvent(Message.obtain(null, 99, 0, 0)));
  }
}
