/*
 * Receives the downloaded file and call id, or the failed call and its exception, from
 * HomeWebpUtils.download.
 */
package zenlabex.vilo.im.logic.home;

import java.io.File;

import okhttp3.Call;

public interface WebpDownloadListener {
    void onResponse(File response, int id);

    void onFailure(Call call, Exception e, int id);
}
