/*
 * Last stage of the chain: it turns the merged SoundTouch output into the player WAV via
 * convertToWav, then releases doneLatch so ConvertTask stops waiting.
 */
package caldaren.vilo.im.audio;

import re.vilo.framework.utils.ui.job.Job;

class ConvertWavTask extends Job
{
    final RecordingSoundTouchManager    manager;
    final String inputPath;
    final String outputPath;

    ConvertWavTask(RecordingSoundTouchManager manager, String inPath, String outPath)
    {
        this.manager = manager;
        this.inputPath = inPath;
        this.outputPath = outPath;
    }

    @Override
    protected void doWork()
    {

        manager.convertToWav(inputPath, outputPath);

        manager.doneLatch.countDown();
    }

    @Override
    protected void onSuccess()
    {

    }
}
