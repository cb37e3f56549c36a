/*
 * Job whose doWork fetches the version-check JSON and parses it into a SplashPageInfo for the
 * current language code.
 */
package zenlabex.vilo.im.logic.startguide;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateChecker;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

final class SplashConfigLoadTask extends Job {

    SplashConfigLoadTask() {
    }

    @Override
    protected void doWork() {
        String json = TietieUpdateChecker.loadCheckVersionJson(false);
        SplashPageInfo splashInfo = new SplashPageInfo(AppConfig.getLanguageCode());
        try {
            // If parsing throws, the info is parsed again from an empty string and the exception
            // is logged. onSuccess adds nothing after this.
            splashInfo.parseJson(json);
        } catch (Exception e) {
            splashInfo.parseJson("");
            Logger.catchException(logTag, e);
        }
    }

    @Override
    protected void onSuccess() {

    }
}
