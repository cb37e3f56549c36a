/*
 * Background job that applies a SoundTouch effect to a WAV. It splits the WAV into
 * AudioConverter.segmentCount headed segments, processes them in parallel with
 * SegmentSoundTouchTask, and merges the results into outputPath. A failure at any stage clears the
 * owner's success flag, and each later stage runs only while that flag is still true. Paths are
 * keyed by the FaceSession label, so the split, the segment tasks and the merge must agree on it
 * and on the in_st and out_st tags.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import java.io.IOException;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.Job;
import re.vilo.framework.utils.ui.parallel.ForkJoin;

/**
 * 执行音频转化的Job。
 */
class SoundTouchProcessTask
        extends Job {

    final SoundTouchManager owner;
    final SoundTouchTemplate effect;
    final String inputPath;
    final boolean needWavHead;
    final String outputPath;
    final String wavOutPath;


    SoundTouchProcessTask(SoundTouchManager owner, SoundTouchTemplate effect, String inputPath, boolean needWavHead, String outputPath, String wavOutPath) {
        this.owner = owner;
        this.effect = effect;
        this.inputPath = inputPath;
        this.needWavHead = needWavHead;
        this.outputPath = outputPath;
        this.wavOutPath = wavOutPath;
    }

    /**
     * Counts down doneLatch on every path, including an early return on a split failure, so
     * SoundTouchChangeTask always resumes.
     */
    @Override
    protected void doWork() {

        String folderName = FaceSession.getInstance()
                .getLabel();

        // 创建临时工作目录
        String tempWorkDir = MediaFileSystem.getTempWavDir(folderName);
        FileUtils.ensureDir(tempWorkDir);

        // 记录开始处理的时间
        long startTime = System.currentTimeMillis();
        // effect must not be null here; SoundTouchChangeTask starts this job only when an effect
        // is given.
        float tempo = effect.getTempo();
        float pitch = effect.getPitch();
        float rate = effect.getSpeed();
        try {
            // Step1:将音频切割成n块:
            AudioConverter.splitPcm(inputPath, folderName, "in_st", true, needWavHead, 2, 44100);

        } catch (IOException e) {
            this.owner.success = false;
        }

        if (!owner.success) {
            owner.doneLatch.countDown();
            return;
        }


        // step2:并发执行，分块音频进行Soundtouch， 得到out_st_X

        ForkJoin.forRange(0, AudioConverter.segmentCount - 1, 0,
                new SegmentSoundTouchTask(this, tempo, pitch, rate, folderName, "in_st", "out_st"));

        if (owner.success) {
            // step3:将ST结果合并成一个，并添加wav头
            try {
                // needWavHead also serves as isInfileHasWavHead, so segments written with headers
                // have their 44 bytes stripped before joining; the merged file gets a stereo 44.1
                // kHz header.
                AudioConverter.mergePcm(folderName, "out_st", outputPath, needWavHead, 2, 44100);
            } catch (Exception e) {
                Logger.logDebug("rimo e->" + e.toString());
                this.owner.success = false;
            }
        }

        if (owner.success) {
            // A WAV with zero data size is created at wavOutPath only after a successful merge.
            YoYoAvUtils.generateEmptyWavFileUseDataSize(wavOutPath, 0L, true);
        }

        Logger.logDebug("rimo SoundTouch执行结束 STTime->" + (System.currentTimeMillis() - startTime) + " count->" + owner.doneLatch.getCount());
        owner.doneLatch.countDown();

    }

    @Override
    protected void onSuccess() {

    }
}
