/*
 * Receives the result of a Weibo OAuth request, either from SsoHandler or from
 * WeiboShareManager.handleActivityResult. A valid token is saved to the SDK preference file and to
 * the shared WeiboAccount. Then the binding flag is cleared, a success notice is shown and a
 * WeiboUserInfoTask starts on a new thread. An invalid token, a cancel or an exception logs an
 * event and closes the share flow.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import zenlabex.vilo.im.R;

class WeiboAuthCallback implements WeiboAuthListener {


    final WeiboShareManager shareManager;

    WeiboAuthCallback(WeiboShareManager shareManager) {
        this.shareManager = shareManager;
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        shareManager.accessToken = Oauth2AccessToken.parseAccessToken(values);

        if (shareManager.accessToken.isSessionValid()) {
            // Token fields go into the preference file named com_weibo_sdk_android, and commit
            // writes them synchronously before the code continues.
            SharedPreferences.Editor editor = ConfigHolder.getContext().getSharedPreferences(
                    "com_weibo_sdk_android",
                    Context.MODE_APPEND).edit();

            editor.putString("uid", shareManager.accessToken.getUid());
            editor.putString("access_token", shareManager.accessToken.getToken());
            editor.putLong("expires_in", shareManager.accessToken.getExpiresTime());
            editor.commit();

            // 报告授权成功
            Logger.catchVerbose(WeiboShareManager.TAG,
                    "uid:" + shareManager.accessToken.getUid() + ", Expire:" + shareManager.accessToken.getExpiresTime());

            // set weibo account info
            WeiboShareManager.accountInfo.uid = shareManager.accessToken.getUid();
            WeiboShareManager.accountInfo.token = shareManager.accessToken.getToken();
            // lastTime marks the binding moment in milliseconds; shareContent divides it by 1000
            // and adds expiresTime to decide when to authorize again.
            WeiboShareManager.accountInfo.lastTime = System.currentTimeMillis();
            WeiboShareManager.accountInfo.expiresTime = shareManager.accessToken.getExpiresTime();
            // Saved to the slot accountInfo was loaded from, which is -1 for the manager's
            // instance.
            WeiboShareManager.accountInfo.saveCurrentAccount();

            // get uid success
            shareManager.accountBindingPending = false;

            // show authorization account success
            Notifier.showNotify(ActivityHolder
                            .currentActivity(), 3,
                    R.string.weibo_binding_account_tip,
                    new AuthCallbackProxy(this));

            // A failure to start the thread shows the auth error notice and logs an event.
            try {
                // authorization success, continue in background thread
                new Thread(new WeiboUserInfoTask(this),
                        "weiboLogic Thread").start();
            } catch (Exception e) {
                Notifier.showNotify(ActivityHolder
                                .currentActivity(), 2,
                        R.string.login_auth_error_tip);
                EventLogger.logEvent("取个人信息失败_unknown_19");
                e.printStackTrace();
            }
        } else {
            // 授权失败，记录返回的 code
            String code = values.getString("code");
            // The code from the bundle may be null, and it then appears as null in both the
            // message and the event name.
            String message = "授权失败";
            message += "，获取code：" + code;


            Logger.catchVerbose(WeiboShareManager.TAG, message);

            // 授权失败
            EventLogger.logEvent("授权失败_" + code + "_19");

            // show authorization account error
            Notifier.showNotify(ActivityHolder
                            .currentActivity(), 2,
                    R.string.login_auth_error_tip);
            Notifier.dismissNotify(ActivityHolder
                    .currentActivity());

            // close share activity
            shareManager.closeShareFlow();
        }
    }

    /**
     * Cancelling logs an event and closes the flow without showing a notice.
     */
    @Override
    public void onCancel() {
        // 授权取消
        EventLogger.logEvent("授权取消_19");

        // close share activity
        shareManager.closeShareFlow();
    }

    @Override
    public void onWeiboException(WeiboException e) {

        // The exception message becomes part of the event name.
        EventLogger.logEvent("授权取消_"
                + e.getMessage() + "_19");

        Logger.catchVerbose(WeiboShareManager.TAG, "授权失败 : " + e.getMessage());

        // show authorization account error
        Notifier.showNotify(ActivityHolder
                .currentActivity(), 2,
                R.string.login_auth_error_tip);

        // close share activity
        shareManager.closeShareFlow();
    }
}
