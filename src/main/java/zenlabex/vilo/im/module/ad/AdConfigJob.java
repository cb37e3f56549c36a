/*
 * Background job that fetches the version-check JSON and hands it to the start page presenter for
 * parsing.
 */
package zenlabex.vilo.im.module.ad;

import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateChecker;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class AdConfigJob extends Job {

    final StartPagePresenterImpl presenter;

    AdConfigJob(StartPagePresenterImpl startPagePresenter)
    {
        super();
        presenter = startPagePresenter;
    }

    @Override
    protected void doWork() {

        String configJson = TietieUpdateChecker.loadCheckVersionJson(false);
        try {
            Logger.catchDebug("StartPageAdPresenterImpl", configJson);
            presenter.parseConfig(configJson);
            return;
        } catch (Exception e) {
            presenter.parseConfig("");
            Logger.catchException(logTag, e);
        }
    }

    @Override
    protected void onSuccess()
    {
    }
}
