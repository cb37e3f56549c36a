/*
 * First step of a three-callback chain that ends by caching a HomeWebpModel under url and posting
 * a HomeWebpEvent. If the model says its file is already local, it caches and posts at once.
 * Otherwise it downloads from downloadUrl, and then WebpFileCallback and WebpCacheCallback finish
 * the same cache-and-post steps, reading url back through their parent fields.
 */
package zenlabex.vilo.im.logic.startguide;

import zenlabex.vilo.im.logic.home.HomeWebpModel;
import zenlabex.vilo.im.logic.home.HomeWebpUtils;
import zenlabex.vilo.im.logic.home.WebpLoadListener;
import zenlabex.vilo.im.ui.startguide.event.HomeWebpEvent;
import re.vilo.framework.event.EventBus;

class HomeWebpCallback implements WebpLoadListener {
    final SplashPageInfo info;
    final String url;
    final String downloadUrl;

    HomeWebpCallback(SplashPageInfo splashPageInfo, String url, String filter_file) {
        info = splashPageInfo;
        this.url = url;
        this.downloadUrl = filter_file;
    }

    @Override
    public void onSuccess(HomeWebpModel homeWebpModel) {
        if (homeWebpModel.isFileIsLocation()) {
            //已有文件不需要下载
            homeWebpModel.setUrl(url);
            HomeWebpUtils.getInstance().cacheModel(url, homeWebpModel);
            EventBus.post(new HomeWebpEvent(homeWebpModel));
        } else {
            //没有需要下载
            HomeWebpUtils.download(downloadUrl, homeWebpModel, -1, -1, new WebpFileCallback(this,
                    homeWebpModel));

        }
    }

    /**
     * Errors are dropped, so no HomeWebpEvent is posted for this url.
     */
    @Override
    public void onError(Exception e) {

    }
}
