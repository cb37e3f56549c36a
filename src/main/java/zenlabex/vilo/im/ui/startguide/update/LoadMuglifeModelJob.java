package zenlabex.vilo.im.ui.startguide.update;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;

import re.vilo.framework.utils.ui.job.Job;

final class LoadMuglifeModelJob extends Job{

    @Override
    protected void doWork() {
        try {
            CvMuglifeLoaderNative.loadModelFile();
        } finally {
            // Set even if loading fails or throws, which releases the waiters in
            // awaitCacheFinish.
            PreLoadTaskController.muglifeCacheLatch.set(true);
        }
    }
}
