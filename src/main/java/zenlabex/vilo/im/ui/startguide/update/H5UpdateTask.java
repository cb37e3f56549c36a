/*
 * Background job that compares the hot video H5 version in the update-check JSON with the last one
 * stored locally. On a difference it posts IndexedItem(2) on the event bus, and whenever the key
 * is present it stores the new version, so one version posts only once. A missing key is logged as
 * an error, and a parse failure is logged without touching the stored value.
 */
package zenlabex.vilo.im.ui.startguide.update;

import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateChecker;

import org.json.JSONObject;

import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.camera.model.IndexedItem;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

/**
 * Class for checking h5 update.
 */
final class H5UpdateTask extends Job {
    @Override
    protected void doWork() {
        String updateInfo = TietieUpdateChecker.loadCheckVersionJson(false);
        try {
            JSONObject info = new JSONObject(updateInfo);
            if (!info.isNull("hot_video_h5_update")) {
                long updateVersion = info.getLong("hot_video_h5_update");

                long currVersion = HomeFilterBase.getLong("last_h5_update_version", 0L);//拿本地 版本号
                Logger.catchVerbose(logTag, "getUpdateH5Text updateVersion : " + updateVersion + " currVersion: " + currVersion);
                // The stored value defaults to 0, so on a first run any nonzero server version
                // posts the event.
                if (currVersion != updateVersion) {
                    EventBus.post(new IndexedItem(2));
                }
                //保存最新的h5的 版本号
                HomeFilterBase.putLong("last_h5_update_version", updateVersion);
            } else {
                Logger.catchError(logTag, "no value for hot_video_h5_update");
            }
        } catch (Exception e) {
            Logger.catchException(logTag, e);
        }
    }

    @Override
    protected void onSuccess() {
    }
}
