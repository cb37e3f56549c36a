/*
 * Runs one segment of convertLong's parallel downsampling. For index i it resamples the in-base
 * segment i into a temporary file and moves that file to the 16k name, using paths keyed by
 * workDir. A step that returns anything other than 1 clears AudioConverter.succeeded, which
 * convertLong checks before merging; nothing here sets the flag back to true.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.parallel.IndexedTask;

/**
 * 并发音频降采样任务。
 */
final class DownsampleTask implements IndexedTask {

    final String workDir;
    final String inBase;
    final String outBase;
    final String outBase16k;
    final int inRate;
    final int outRate;

    DownsampleTask(String workDir, String inBase, String outBase, String outBase16k,
                   int inRate, int outRate) {
        this.workDir = workDir;
        this.inBase = inBase;
        this.outBase = outBase;
        this.outBase16k = outBase16k;
        this.inRate = inRate;
        this.outRate = outRate;
    }

    @Override
    public void execute(int i) {
        try {
            String inPath = MediaFileSystem.getTempMuglifeWavPath(workDir, inBase + "_" + i);
            String outPath = MediaFileSystem.getTempMuglifeWavPath(workDir, outBase + "_" + i);
            String outPath16k = MediaFileSystem.getTempMuglifeWavPath(workDir, outBase16k + "_" + i);
            // resample and moveFile return 1 on success and 0 on a rejected path, so only 1 counts
            // as success.
            int resultCode = AudioConverter.resample(inPath, outPath, inRate, outRate);
            if (resultCode == 1) {
                // 重存储
                resultCode = AudioConverter.moveFile(outPath, outPath16k);
                if (resultCode != 1) {
                    AudioConverter.succeeded = false;
                }
            } else {
                AudioConverter.succeeded = false;
            }

            Logger.logDebug("rimo isDownSamplesuccess->" + AudioConverter.succeeded);
        } catch (Exception e) {
            Logger.logDebug("rimo e->" + e.toString());
        }
    }
}
