/*
 * Notification callback that startBinding attaches to the binding notice; it keeps the auth
 * manager that created it.
 */
package zenlabex.vilo.im.logic.thirdparty.weixin;

import caldaren.vilo.im.core.config.NotifyCallback;

class WeixinBindingDialogListener implements NotifyCallback {
    final WeixinAuthManager owner;

    WeixinBindingDialogListener(WeixinAuthManager weixinAuthManager) {
        this.owner = weixinAuthManager;
    }
}
