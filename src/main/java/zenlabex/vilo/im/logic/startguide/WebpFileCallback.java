/*
 * Middle step of the HomeWebpCallback chain. When the download finishes, it passes the file's
 * absolute path and the same model to HomeWebpUtils.loadFile, with a WebpCacheCallback that caches
 * the result and posts the event.
 */
package zenlabex.vilo.im.logic.startguide;

import java.io.File;

import okhttp3.Call;

import zenlabex.vilo.im.logic.home.HomeWebpModel;
import zenlabex.vilo.im.logic.home.HomeWebpUtils;
import zenlabex.vilo.im.logic.home.WebpDownloadListener;

class WebpFileCallback implements WebpDownloadListener {
    /**
     * WebpCacheCallback reads this to reach the url to cache under.
     */
    final HomeWebpCallback parent;
    final HomeWebpModel model;

    WebpFileCallback(HomeWebpCallback homeWebpCallback, HomeWebpModel homeWebpModel) {
        this.parent = homeWebpCallback;
        this.model = homeWebpModel;
    }

    @Override
    public void onResponse(File response, int id) {
        String path = response.getAbsolutePath();
        HomeWebpUtils.loadFile(path, model, new WebpCacheCallback(this));
    }

    @Override
    public void onFailure(Call call, Exception e, int id) {
        //webp下载失败后,不做处理
    }
}
