/*
 * Receives the result of the profile request that LoginAuthListener starts and passes it to
 * QQLoginManager.handleUserInfo, reaching the manager through the auth listener.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import zenlabex.vilo.im.R;

import re.vilo.framework.ui.ActivityHolder;

class UserInfoListener implements IUiListener {

    final LoginAuthListener authListener;

    UserInfoListener(LoginAuthListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void onError(UiError arg0) {
        // An aborted request only closes the activity, with no account update.
        if (authListener.manager.userInfoAborted) {
            authListener.manager.finishQQActivity();
            return;
        }
        // An error is handled as an empty reply, so handleUserInfo saves placeholder account
        // values and reports the failure.
        authListener.manager.handleUserInfo(null);
    }

    @Override
    public void onComplete(Object response) {
        if (authListener.manager.userInfoAborted) {
            authListener.manager.finishQQActivity();
            return;
        }
        JSONObject jsonObj = (JSONObject) response;
        authListener.manager.handleUserInfo(jsonObj);
    }

    @Override
    public void onCancel() {
        // Cancel skips handleUserInfo, so no account data is saved and a pending share is not
        // replayed.
        EventLogger.logEvent("授权取消_19");
        Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
        authListener.manager.finishQQActivity();
    }
}
