/*
 * Runs on the thread that startBinding starts and completes a WeChat login. It exchanges the
 * stored authorization code for tokens at oauth2/access_token and saves them into the static
 * WeixinAuthManager.accountInfo. It then fetches sns/userinfo with the new token and openId,
 * stores the raw profile and its nickname, sex and portrait, and logs an analytics event. When a
 * share is waiting and login was not cancelled, it posts WeixinSyncRunnable to the UI thread.
 * Success and cancellation return early; every other path ends in the failure notice at the end of
 * run(). Both requests block this thread.
 */
package zenlabex.vilo.im.logic.thirdparty.weixin;

import caldaren.vilo.im.account.AccountFiles;
import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.UiThread;

class WeixinTokenTask implements Runnable {
    final WeixinAuthManager owner;

    WeixinTokenTask(WeixinAuthManager authManager) {
        this.owner = authManager;
    }

    @Override
    public void run() {
        // The code must already be in authCode; handleResponse sets it just before startBinding
        // starts this task.
        String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + this.owner.appId + "&secret=" + this.owner.appSecret + "&code=" + this.owner.authCode + "&grant_type=authorization_code";
        // the app secret and the authorization code are masked in the log
        Logger.catchVerbose(WeixinAuthManager.TAG, "weixin token Url:" + tokenUrl.replace("&secret=" + this.owner.appSecret, "&secret=***").replace("&code=" + this.owner.authCode, "&code=***"));
        OkHttpProvider httpLoader = new OkHttpProvider();
        JSONObject tokenJson = null;
        try {
            // Any failure is only printed and leaves tokenJson null, which skips straight to the
            // failure tail.
            tokenJson = new JSONObject(new String(httpLoader.requestBytes(ConfigHolder.getContext(), tokenUrl)));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Cancellation is checked only after the token request returns; a cancelled login ends
        // silently, without the notice and without finishing WXEntryActivity.
        if (this.owner.loginCancelled) {
            return;
        }
        if (tokenJson != null) {
            try {
                // A reply without errcode counts as success; each field is copied only when
                // present, so absent ones keep their previous values.
                if (tokenJson.isNull("errcode")) {
                    if (!tokenJson.isNull("expires_in")) {
                        WeixinAuthManager.accountInfo.expiresIn = tokenJson.getLong("expires_in");
                    }
                    if (!tokenJson.isNull("access_token")) {
                        WeixinAuthManager.accountInfo.accessToken = tokenJson.getString("access_token");
                    }
                    if (!tokenJson.isNull("refresh_token")) {
                        WeixinAuthManager.accountInfo.refreshToken = tokenJson.getString("refresh_token");
                    }
                    if (!tokenJson.isNull("openid")) {
                        WeixinAuthManager.accountInfo.openId = tokenJson.getString("openid");
                    }
                    if (!tokenJson.isNull("unionid")) {
                        WeixinAuthManager.accountInfo.unionId = tokenJson.getString("unionid");
                    }
                    // Saving here, before the profile request, keeps the tokens even if that
                    // request fails; lastTime is in epoch milliseconds.
                    WeixinAuthManager.accountInfo.lastTime = System.currentTimeMillis();
                    WeixinAuthManager.accountInfo.saveCurrentAccount();
                    Logger.catchVerbose(WeixinAuthManager.TAG, "get access token, expires_in:" + WeixinAuthManager.accountInfo.expiresIn + ", access_token:***, refresh_token:***, openid:" + WeixinAuthManager.accountInfo.openId + ", unionid:" + WeixinAuthManager.accountInfo.unionId);
                    String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + WeixinAuthManager.accountInfo.accessToken + "&openid=" + WeixinAuthManager.accountInfo.openId;
                    Logger.catchVerbose(WeixinAuthManager.TAG, "weixin user info Url:" + userInfoUrl.replace("access_token=" + WeixinAuthManager.accountInfo.accessToken, "access_token=***"));
                    // An exception from this second request, or from parsing its reply, jumps to
                    // the catch below.
                    JSONObject userJson = new JSONObject(new String(httpLoader.requestBytes(ConfigHolder.getContext(), userInfoUrl)));
                    Logger.catchVerbose(WeixinAuthManager.TAG, "load person info complete, person:" + userJson);
                    if (userJson != null) {
                        // The raw profile is written before errcode is checked, so an error reply
                        // is stored too.
                        FileUtils.writeJson(userJson, AccountFiles.getWeixinAccountPath());
                        if (userJson.isNull("errcode")) {
                            if (!userJson.isNull("nickname")) {
                                WeixinAuthManager.accountInfo.accountName = userJson.getString("nickname");
                            }
                            if (!userJson.isNull("sex")) {
                                // WeChat sex 1 stores 1, 2 stores 0 and any other number stores 2,
                                // matching the Weibo encoding; the event below turns 0 back into
                                // "2". For example, sex 2 stores 0 and logs gender "2".
                                switch (userJson.getInt("sex")) {
                                    case 1:
                                        WeixinAuthManager.accountInfo.accountSex = 1;
                                        break;
                                    case 2:
                                        WeixinAuthManager.accountInfo.accountSex = 0;
                                        break;
                                    default:
                                        WeixinAuthManager.accountInfo.accountSex = 2;
                                        break;
                                }
                            }
                            if (!userJson.isNull("headimgurl")) {
                                WeixinAuthManager.accountInfo.accountPortrait = userJson.getString("headimgurl");
                            }
                            Logger.catchVerbose(WeixinAuthManager.TAG, "openid:" + WeixinAuthManager.accountInfo.openId + ", nick name:" + WeixinAuthManager.accountInfo.accountName + ", sex:" + WeixinAuthManager.accountInfo.accountSex + ", headImageUrl:" + WeixinAuthManager.accountInfo.accountPortrait);
                            // Second save, now including the profile fields.
                            WeixinAuthManager.accountInfo.saveCurrentAccount();
                            HashMap<String, String> eventMap = new HashMap();
                            eventMap.put("share_channel", "WeChat");
                            eventMap.put("nickname", WeixinAuthManager.accountInfo.accountName);
                            if (WeixinAuthManager.accountInfo.accountSex == 1 || WeixinAuthManager.accountInfo.accountSex == 0) {
                                eventMap.put("gender", WeixinAuthManager.accountInfo.accountSex == 1 ? "1" : "2");
                            }
                            // The WeChat key carries the openId, whereas the Weibo path sends a
                            // uid.
                            eventMap.put("WeChat", WeixinAuthManager.accountInfo.openId);
                            EventLogger.logEventWithParams(eventMap);
                            // WeixinStatsRunnable runs on the UI thread one second later.
                            UiThread.postDelayed(new WeixinStatsRunnable(this), 1000);
                            // loginCancelled is read again because the profile request ran after
                            // the first check; the binding notice is dismissed before
                            // WeixinSyncRunnable is posted.
                            if (!(WeixinAuthManager.pendingShare == null || this.owner.loginCancelled)) {
                                Notifier.dismissNotify(ActivityHolder.currentActivity());
                                UiThread.post(new WeixinSyncRunnable(this));
                            }
                            // Success ends here, closing WXEntryActivity and skipping the failure
                            // tail below.
                            this.owner.finishWxEntryActivity();
                            return;
                        }
                        Logger.catchError(WeixinAuthManager.TAG, "get user info errcode:" + userJson.getInt("errcode"));
                        Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                        EventLogger.logEvent("\u53d6\u4e2a\u4eba\u4fe1\u606f\u5931\u8d25_" + userJson.getInt("errcode") + "_8");
                    } else {
                        Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                        EventLogger.logEvent("\u53d6\u4e2a\u4eba\u4fe1\u606f\u5931\u8d25_\u83b7\u53d6\u6570\u636e\u4e3anull_8");
                    }
                } else {
                    // A token reply with errcode logs it and shows the notice, then falls through
                    // to the failure tail.
                    Logger.catchError(WeixinAuthManager.TAG, "get token errcode:" + tokenJson.getInt("errcode"));
                    Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                    EventLogger.logEvent("\u6388\u6743\u5931\u8d25_" + tokenJson.getInt("errcode") + "_8");
                }
            } catch (Exception e) {
                Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                Logger.catchError(WeixinAuthManager.TAG, "parse weixin json error!");
            }
        }
        // Reached by every path that neither succeeds nor is cancelled; like success, it ends by
        // finishing WXEntryActivity if that is the stored activity.
        Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
        Logger.catchVerbose(WeixinAuthManager.TAG, "\u7ed1\u5b9a\u5fae\u4fe1\u8d26\u53f7\u5931\u8d25");
        this.owner.finishWxEntryActivity();
    }
}
