/*
 * Runs on the UI thread after a Weibo profile loads: dismisses the current notification, then
 * passes the static pendingShare to the share manager reached through the owning task's auth
 * callback.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import caldaren.vilo.im.core.config.Notifier;

import re.vilo.framework.ui.ActivityHolder;

class WeiboShareStarter implements Runnable {
    final WeiboUserInfoTask owner;

    WeiboShareStarter(WeiboUserInfoTask weiboUserInfoTask) {
        this.owner = weiboUserInfoTask;
    }

    @Override
    public void run() {
        Notifier.dismissNotify(ActivityHolder.currentActivity());
        this.owner.owner.shareManager.shareContent(WeiboShareManager.pendingShare);
    }
}
