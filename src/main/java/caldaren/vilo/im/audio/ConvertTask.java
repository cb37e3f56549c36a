/*
 * Runs the first stage of the voice-change chain on a job thread and posts its outcome back to the
 * UI thread. It resets the shared manager.result, notifies the listener and converts the recording
 * to a WAV. It then either hands the recording to runSoundTouch or releases manager.doneLatch
 * itself. It blocks on the latch until a later stage counts it down, then posts
 * NotifyDoneRunnable. The latch must already exist, which startConvert ensures.
 */
package caldaren.vilo.im.audio;

import java.io.File;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;
import re.vilo.framework.utils.ui.job.Job;

class ConvertTask extends Job
{


    final RecordingSoundTouchManager    manager;
    final SoundTouchTemplate    template;
    final String                inputPath;


    ConvertTask(RecordingSoundTouchManager manager, SoundTouchTemplate template, String inPath)
    {
        this.manager = manager;
        this.template = template;
        this.inputPath = inPath;
    }


    @Override
    protected void doWork()
    {
        // 12 is the skip code: no voice change is done and the latch is released right away. Each
        // run starts unset, so only a check failing in this run skips it.
        manager.result = -1;
        if(template == null) {//模板为空则输出音频，模板为空表示不需要变音了
            manager.result = 12;
        }

        long startTime = System.currentTimeMillis();//计时

        if(manager.listener != null) {
            manager.listener.onStart();
        }


        String utf8WavDir = MediaFileSystem.getTempTargetWavPath(FaceSession.getInstance().getLabel(), "wav");
        // A return code of 0 from pcmToWav is treated as a failed conversion.
        int afterGainCode = LoggingAudioConverter.pcmToWav(inputPath, utf8WavDir, 1, 16000);

        if(afterGainCode == 0){//转换的wav的时候执行失败直接执行取消工作
            manager.result = 12;
        }

        // The existence check is on the original input path, not on the converted WAV.
        File wavFile = new File(inputPath);
        if(!wavFile.exists())
        {
            manager.result = 12;
        }

        // Only the non-skip branch passes work on; the SoundTouch and WAV stages release the latch
        // later.
        if(manager.result != 12)
            manager.runSoundTouch(inputPath, utf8WavDir, template);
        else
            manager.doneLatch.countDown();

        try
        {
            // If the wait is interrupted, the stack trace is printed and the task still posts
            // whatever result is set.
            manager.doneLatch.await();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();//计时
        Logger.logDebug("yocn 音频转化总共花费时间end ->" + (endTime - startTime));

        // onFinish therefore runs on the UI thread, while onStart above ran on this job thread.
        UiThread.post(new NotifyDoneRunnable(this));
    }


}
