/*
 * Middle stage of the chain. It splits the PCM recording into segments keyed by the session label
 * and runs SegmentProcessor over them through ForkJoin. It merges the processed segments into the
 * final WAV path and sets manager.result. It then publishes that path in
 * CvMuglifeLoaderNative.mModelWavPath or clears it. Finally it queues ConvertWavTask, which
 * releases the latch. If the split fails, it releases the latch itself and stops early.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;

import java.io.File;
import java.io.IOException;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.parallel.ForkJoin;
import re.vilo.framework.utils.ui.job.Job;

class SoundTouchTask extends Job
{

    final RecordingSoundTouchManager    manager;
    final SoundTouchTemplate    template;
    final String                inputPath;
    final boolean               keepSilence;


    SoundTouchTask(RecordingSoundTouchManager manager, SoundTouchTemplate template, String inPath, boolean keepSilence)
    {
        this.manager = manager;
        this.template = template;
        this.inputPath = inPath;
        this.keepSilence = keepSilence;
    }


    @Override
    protected void doWork()
    {
        String label = FaceSession.getInstance().getLabel();
        String baseDir = MediaFileSystem.getTempWavDir(label); //待处理文件目录

        String utf8Wavpath = MediaFileSystem.getFinalTempWavPath(label);
        FileUtils.ensureDir(baseDir);

        long startTime = System.currentTimeMillis();


        // template is not null here, because ConvertTask skips this stage with code 12 when it is.
        float mTempo = template.getTempo();
        float mPitch = template.getPitch();
        float mSpeed = template.getSpeed();//语速

        try {
            // The split uses the "in_st" prefix and the same 1 and 16000 arguments that
            // ConvertTask passes to pcmToWav.
            LoggingAudioConverter.splitPcm(inputPath, label, "in_st", false, keepSilence, 1,
                    16000);

        } catch (IOException e) {
            Logger.logDebug("yocn e->" + e.toString());
            manager.success = false;
        }


        // This path must count down itself, because ConvertWavTask is not queued when the task
        // returns here.
        if(!manager.success) {
            manager.result = -1;
            manager.doneLatch.countDown();
            return;
        }

        //分段处理音频文件
        ForkJoin.forRange(0, LoggingAudioConverter.segmentCount - 1
                , 0, new SegmentProcessor(this, mTempo, mPitch, mSpeed, label, "in_st", "out_st"));

        // The merge runs only if the split and every segment left success true, and it joins the
        // "out_st" segments into utf8Wavpath.
        if(manager.success){
            try {
                long pcmMergeStart = System.currentTimeMillis();
                LoggingAudioConverter.mergePcm(label, "out_st", utf8Wavpath, keepSilence, 1,
                        16000);
                long pcmMergeEnd = System.currentTimeMillis();

                Logger.logDebug("yocn file exist->" + new File(utf8Wavpath).exists() +   " 文件merge时间->" + (pcmMergeEnd - pcmMergeStart));

            } catch (Exception e) {
                Logger.logDebug("yocn e->" + e.toString());
                manager.success = false;
            }
        }

        // result becomes 11 only when the split, every segment and the merge all succeeded.
        if(manager.success) {
            manager.result = 11;

            //为生成的wav提供播放路径
            CvMuglifeLoaderNative.mModelWavPath = utf8Wavpath;
            Logger.logDebug("yocn 需要赋值给model模型的路径->" + utf8Wavpath);
        }else {
            manager.result = -1;

            //先清除原来的音频
            CvMuglifeLoaderNative.mModelWavPath = "";
        }

        long endTime = System.currentTimeMillis();
        Logger.logDebug("yocn SoundTouch执行结束 STTime->" + (endTime - startTime) + " count->" + manager.doneLatch.getCount());
        // Queued on both the success and failure outcomes; ConvertWavTask's countdown is what lets
        // ConvertTask's await return.
        manager.convertWavAsync(label, utf8Wavpath);
    }

    @Override
    protected void onSuccess() {

    }
}
