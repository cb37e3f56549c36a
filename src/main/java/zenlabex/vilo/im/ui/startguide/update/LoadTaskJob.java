/*
 * Startup job queued by PreLoadTaskController.startPreloadTasks. It calls
 * UrlConfig.isNetworkAllowed, clears stray video files through cleanVideoCache and ensures camera
 * callback buffers, timing each step with TimeLogger.
 */
package zenlabex.vilo.im.ui.startguide.update;

import com.vallaria.common.camera.CameraProvider;

import zenlabex.vilo.im.config.UrlConfig;

import re.vilo.framework.logging.TimeLogger;
import re.vilo.framework.utils.ui.job.Job;

final class LoadTaskJob extends Job {

    TimeLogger taskTrace;

    @Override
    protected void doWork() {
        taskTrace = new TimeLogger(logTag, "doLoadTask");
        UrlConfig.isNetworkAllowed();

        PreLoadTaskController.cleanVideoCache();
        taskTrace.lap("delNullMediaDataFromSDCardForNPa");
        CameraProvider.getInstance().ensureCallbackBuffers();
        taskTrace.lap("allocateCameraBuffers");
        taskTrace.end();
    }
}
