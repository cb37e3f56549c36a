/*
 * Adapts a WeiboAuthCallback to the NotifyCallback type, keeping the wrapped callback in a final
 * field.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import caldaren.vilo.im.core.config.NotifyCallback;

class AuthCallbackProxy implements NotifyCallback {


    final WeiboAuthCallback authCallback;

    AuthCallbackProxy(WeiboAuthCallback authCallback) {
        this.authCallback = authCallback;
    }
}
