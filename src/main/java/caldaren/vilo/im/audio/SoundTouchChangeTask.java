/*
 * Background job behind SoundTouchManager.changeAudio. It turns the input PCM into a temporary
 * WAV, starts the file and direct SoundTouch jobs, blocks on doneLatch until they count it down,
 * and then posts a ResultNotifier to the UI thread. Paths are keyed by the current FaceSession
 * label. A null effect, a failed WAV conversion or a missing input sets resultCode to 12 and skips
 * the jobs and the wait, but onStart and the final notification still run.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import java.io.File;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;
import re.vilo.framework.utils.ui.job.Job;

/**
 * 音频转化Job。
 */
class SoundTouchChangeTask
        extends Job {

    final SoundTouchManager owner;
    final SoundTouchTemplate effect;
    final String inputPath;

    SoundTouchChangeTask(SoundTouchManager owner, SoundTouchTemplate effect, String inputPath) {
        this.owner = owner;
        this.effect = effect;
        this.inputPath = inputPath;
    }


    @Override
    protected void doWork() {
        boolean skip = effect == null;
        if (skip) {
            owner.resultCode = 12;
        }
        long startTime = System.currentTimeMillis();
        if (owner.listener != null) {
            owner.listener.onStart();
        }
        String folderName = FaceSession.getInstance()
                .getLabel();
        String soundTouchPCMPath = MediaFileSystem.getSoundtouchAudioPath(folderName);
        String fintPcmPath = MediaFileSystem.getSoundtouchMusicPath(folderName);
        String desPath = MediaFileSystem.getTempTargetWavPath(folderName, "wav");


        if (AudioConverter.toWavDefault(inputPath, desPath) == 0) {
            // 先生成临时wav
            owner.resultCode = 12;
            skip = true;
        }
        if (!new File(inputPath).exists()) {
            owner.resultCode = 12;
            skip = true;
        }


        // Processing is skipped only when a check in this run failed.
        if (!skip) {
            owner.runFileSoundTouch(desPath, soundTouchPCMPath, fintPcmPath, effect);
            owner.runDirectSoundTouch(folderName, desPath, effect);
            // 只有启动了处理任务才等待其结束
            try {
                // changeAudio creates the latch with a count of 2, so this returns only after two
                // countDown calls. An interrupt is printed and the job goes on to notify.
                owner.doneLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long endTime = System.currentTimeMillis() - startTime;

        Logger.logDebug("rimo 音频转化总共花费时间end ->" + endTime);
        // UI 更新
        UiThread.post(new ResultNotifier(this, endTime));
    }
}
