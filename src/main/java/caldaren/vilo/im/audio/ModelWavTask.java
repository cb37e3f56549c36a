/*
 * Converts an input audio file with AudioConverter and records the outcome on a SoundTouchManager:
 * resultCode 11 on success and -1 otherwise. On success it publishes a playback path in
 * CvMuglifeLoaderNative.mModelWavPath, and on failure it clears that path to an empty string. It
 * counts down state.doneLatch last, so a thread waiting on it sees resultCode and the path already
 * set.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class ModelWavTask extends Job
{

    final SoundTouchManager state;
    final String            inputPath;
    final String            outputPath;

    ModelWavTask(SoundTouchManager state, String inPath, String outPath)
    {
        this.state = state;
        this.inputPath = inPath;
        this.outputPath = outPath;
    }


    @Override
    protected void doWork()
    {
        long SSRCStartTime = System.currentTimeMillis();
        int result = AudioConverter.convert(inputPath, outputPath);

        // Only a return of 1 counts as success here.
        if(result == 1){
            Logger.logDebug( "yocn 生成成功");
            state.resultCode = 11;

            //为生成的wav提供播放路径
            CvMuglifeLoaderNative.mModelWavPath = MediaFileSystem.getFinalTempWavPath(inputPath);
        }else{
            Logger.logDebug("yocn 生成失败");
            state.resultCode = -1;

            CvMuglifeLoaderNative.mModelWavPath = "";
        }

        long SSRCEndTime = System.currentTimeMillis();
        Logger.logDebug("yocn SSRC执行结束 TransTime->" + (SSRCEndTime - SSRCStartTime) + " 生成状态->" + state.resultCode + " count->" + state.doneLatch.getCount());

        state.doneLatch.countDown();
    }

    @Override
    protected void onSuccess()
    {

    }
}
