/*
 * Handles the result of the QQ login request. On success it stores the returned token, expiry and
 * openid in the shared QQLoginManager account and then asks the SDK for the user's profile. Every
 * failure path (error, cancel, a null or empty reply, missing values, any exception) reports the
 * failure and calls finishQQActivity, so the hosting activity closes. On success it marks the
 * manager as authorized and hands the token to the Tencent instance. The profile request gets a
 * UserInfoListener, whose result reaches QQLoginManager.handleUserInfo.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;

class LoginAuthListener implements IUiListener {

    /**
     * Back-reference used to reach the shared Tencent instance, the abort flag and
     * finishQQActivity.
     */
    final QQLoginManager manager;

    LoginAuthListener(QQLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(UiError arg0) {
        Logger.catchVerbose(QQLoginManager.TAG, "onError:" + arg0.errorDetail);
        Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
        EventLogger.logEvent("授权失败_" + arg0.errorDetail + "_14");
        manager.finishQQActivity();
    }

    @Override
    public void onComplete(final Object response) {
        if (response == null) {
            Logger.catchVerbose(QQLoginManager.TAG, "返回为空登录失败");
            Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
            EventLogger.logEvent("授权失败_返回为空_14");
            manager.finishQQActivity();
            return;
        }

        JSONObject jsonResponse = (JSONObject) response;
        // An empty object is treated like a null reply and logs the same failure event.
        if (jsonResponse.length() == 0) {
            Logger.catchVerbose(QQLoginManager.TAG, "授权失败");
            EventLogger.logEvent("授权失败_返回为空_14");
            Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
            manager.finishQQActivity();
            return;
        }

        try {
            String token = null;
            String expires = null;
            String openId = null;
            // Each value stays null when its key is absent or holds JSON null.
            if (!jsonResponse.isNull("access_token")) {
                token = jsonResponse.getString("access_token");
            }
            if (!jsonResponse.isNull("expires_in")) {
                expires = jsonResponse.getString("expires_in");
            }

            if (!jsonResponse.isNull("openid")) {
                openId = jsonResponse.getString("openid");
            }

            QQLoginManager.accountInfo.accessToken = token;
            // If expires_in was missing, Long.parseLong(null) throws NumberFormatException, and
            // the catch below finishes the activity before saveAccount runs.
            QQLoginManager.accountInfo.expireTime = Long.parseLong(expires);
            QQLoginManager.accountInfo.openId = openId;
            QQLoginManager.accountInfo.lastLoginTime = System
                    .currentTimeMillis();
            // Writes to the slot in accountInfo.index, which the manager loads as -1.
            QQLoginManager.accountInfo.saveAccount();

            // Lets a later logout() call tencent.logout.
            manager.isAuthorized = true;
            Logger.catchVerbose(QQLoginManager.TAG,
                    "authorize, access_token: <hidden>, expires:"
                            + expires + ", openid:" + openId);

            // The session is set up only when all three values are present; otherwise the flow
            // ends without a profile request.
            if (CaldaRenUtil.isValid((Object) token)
                    && CaldaRenUtil.isValid((Object) expires)
                    && CaldaRenUtil.isValid((Object) openId)) {
                manager.tencent.setAccessToken(token, expires);
                manager.tencent.setOpenId(openId);

                Logger.catchVerbose(QQLoginManager.TAG, "正在获取QQ用户数据");

                // Cleared before the request, so UserInfoListener processes the profile reply
                // instead of only closing the activity.
                manager.userInfoAborted = false;

                // Shown while the profile loads; handleUserInfo dismisses it only when a share is
                // pending.
                Notifier.showNotify(ActivityHolder.currentActivity(), 3, R.string.qq_binding_account_tip, new AuthBindCallback(this));

                UserInfoListener loadPersonListener = new UserInfoListener(this);

                // Kept on the manager; the request uses the token just stored on the Tencent
                // instance.
                manager.userInfo = new UserInfo(ActivityHolder.currentActivity(),
                        manager.tencent.getQQToken());
                manager.userInfo.getUserInfo(loadPersonListener);
            } else {
                manager.finishQQActivity();

            }
        } catch (Exception e) {
            // Covers JSON read errors and the expiry parse, and ends the flow by finishing the
            // activity.
            EventLogger.logEvent("取个人信息失败_Exception:" + e.getMessage() + "_14");
            e.printStackTrace();
            manager.finishQQActivity();
        }
    }

    @Override
    public void onCancel() {
        Logger.catchVerbose(QQLoginManager.TAG, "用户取消");
        EventLogger.logEvent("授权取消_14");
        manager.finishQQActivity();
    }

}
