/*
 * Final step of the HomeWebpCallback chain. After the downloaded file loads, it sets the model's
 * url, caches the model under that url and posts a HomeWebpEvent.
 */
package zenlabex.vilo.im.logic.startguide;

import zenlabex.vilo.im.logic.home.HomeWebpModel;
import zenlabex.vilo.im.logic.home.HomeWebpUtils;
import zenlabex.vilo.im.logic.home.WebpLoadListener;
import zenlabex.vilo.im.ui.startguide.event.HomeWebpEvent;
import re.vilo.framework.event.EventBus;

class WebpCacheCallback implements WebpLoadListener {
    final WebpFileCallback parent;

    WebpCacheCallback(WebpFileCallback webpFileCallback) {
        parent = webpFileCallback;
    }

    @Override
    public void onSuccess(HomeWebpModel homeWebpModel) {
        // parent.parent is the HomeWebpCallback, so the cache key is its url rather than its
        // downloadUrl.
        homeWebpModel.setUrl(parent.parent.url);
        HomeWebpUtils.getInstance().cacheModel(parent.parent.url, homeWebpModel);
        EventBus.post(new HomeWebpEvent(homeWebpModel));
    }

    @Override
    public void onError(Exception e) {

    }
}
