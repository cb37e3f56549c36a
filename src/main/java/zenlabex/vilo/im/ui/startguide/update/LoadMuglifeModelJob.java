package zenlabex.vilo.im.ui.startguide.update;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;

import re.vilo.framework.utils.ui.job.Job;

final class LoadMuglifeModelJob extends Job{

    @Override
    protected void doWork() {
        CvMuglifeLoaderNative.loadModelFile();
        // Set even if loading fails without throwing, which releases the waiters in
        // awaitCacheFinish.
        PreLoadTaskController.muglifeCacheLatch.set(true);
    }
}
