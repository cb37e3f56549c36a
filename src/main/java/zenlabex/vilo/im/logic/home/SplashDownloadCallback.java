/*
 * Adapts the FileCallback download callback to WebpDownloadListener. FileCallback receives the
 * target directory and file name. Each outcome is logged and then forwarded with the same call id,
 * and with a null listener it is only logged.
 */
package zenlabex.vilo.im.logic.home;

import java.io.File;

import okhttp3.Call;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.okhttp.callback.FileCallback;

final class SplashDownloadCallback extends FileCallback {

    final WebpDownloadListener listener;

    SplashDownloadCallback(String storeDir, String filename, WebpDownloadListener listener) {
        super(storeDir, filename);
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, Exception e, int id) {
        Logger.catchError("HomeWebpUntils", "splashDownloadError :" + e.getMessage());
        if (listener != null) {
            listener.onFailure(call, e, id);
        }
    }

    @Override
    public void onSuccess(File response, int id) {
        Logger.catchVerbose("HomeWebpUntils", "splashDownloadOnResponse :" + response.getAbsolutePath());
        if (listener != null) {
            listener.onResponse(response, id);
        }
    }

}
