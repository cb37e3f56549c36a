/*
 * Handles the result of downloading an ad image into the ad cache directory for the start page
 * presenter.
 */
package zenlabex.vilo.im.module.ad;

import java.io.File;

import okhttp3.Call;

import com.vallaria.common.util.SerializeUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.okhttp.callback.FileCallback;
import re.vilo.framework.utils.FileUtils;

class AdDownloadCallback extends FileCallback {

    final StartPagePresenterImpl presenter;

    final StartPageModel config;

    final AdModel ad;

    AdDownloadCallback(StartPagePresenterImpl startPagePresenter, String dirPath, String fileName, StartPageModel startPageModel, AdModel adModel)
    {
        super(dirPath, fileName);
        presenter = startPagePresenter;
        config = startPageModel;
        ad = adModel;
    }

    /**
     * A failure is only logged, and the presenter's timeout then sends the view home if nothing
     * else has done so.
     */
    @Override
    public void onFailure(Call call, Exception exception, int id)
    {
        Logger.catchError("StartPageAdPresenterImpl", "splashDownloadError :" + exception.getMessage());
    }

    /**
     * The presenter's model and the cached config file are replaced only after the image is on
     * disk. A forced ad is shown right away, and any other ad waits for a later loadCachedConfig.
     */
    @Override
    public void onSuccess(File file, int id)
    {
        Logger.catchVerbose("StartPageAdPresenterImpl", "splashDownloadOnResponse :" + file.getAbsolutePath());
        presenter.startPageModel = config;
        FileUtils.writeFile(SerializeUtil.serialize(config), presenter.getCacheFilePath(), false);
        if (ad.isForceUpdate()) {
            presenter.showCachedAd(config);
        }
    }
}
