/*
 * Fetches the Weibo profile for the token and uid held by the auth callback's share manager, using
 * users/show, and turns the reply into account state. Unless account binding is pending, a valid
 * reply is written to the Weibo account file. Its screen name, gender and portrait are copied into
 * the static WeiboShareManager.accountInfo and saved, and an analytics event is logged. The flow
 * then either closes or hands pendingShare to WeiboShareStarter on the UI thread. The request
 * returns its bytes directly, so run() blocks until the reply arrives.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import caldaren.vilo.im.account.AccountFiles;
import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;
import caldaren.vilo.im.core.list.item.CountedItem;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zenlabex.vilo.im.R;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.UiThread;

class WeiboUserInfoTask implements Runnable {
    final WeiboAuthCallback owner;

    WeiboUserInfoTask(WeiboAuthCallback authCallback) {
        this.owner = authCallback;
    }

    @Override
    public void run() {
        // Token and uid are read from the share manager's access token, so that token must be set
        // before this task runs.
        String userInfoUrl = "https://api.weibo.com/2/users/show.json?access_token=" + this.owner.shareManager.accessToken.getToken() + "&uid=" + this.owner.shareManager.accessToken.getUid();
        OkHttpProvider urlConnection = new OkHttpProvider();
        JSONObject json = null;
        try {
            // A network or parse failure is only printed and leaves json null; the checks below
            // then choose the outcome.
            json = new JSONObject(new String(urlConnection.requestBytes(ConfigHolder.getContext(), userInfoUrl)));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // A pending binding wins over everything else: the flow is closed and nothing is saved,
        // even when the profile loaded.
        if (this.owner.shareManager.accountBindingPending) {
            this.owner.shareManager.closeShareFlow();
        } else if (CaldaRenUtil.isValid(json)) {
            // The raw reply is written to the Weibo account file before screen_name is checked, so
            // a reply without it is still stored.
            FileUtils.writeJson(json, AccountFiles.getWeiboAccountPath());
            Logger.catchVerbose(WeiboShareManager.TAG, "load person info complete, person:" + json);
            if (!json.isNull("screen_name")) {
                try {
                    WeiboShareManager.accountInfo.username = json.getString("screen_name");
                    // Gender maps "m" (any case) to sex 1, "f" to 0 and an absent value to 2; any
                    // other string leaves the previous sex untouched.
                    if (!json.isNull("gender")) {
                        if (json.getString("gender").equalsIgnoreCase("m")) {
                            WeiboShareManager.accountInfo.sex = 1;
                        } else if (json.getString("gender").equalsIgnoreCase("f")) {
                            WeiboShareManager.accountInfo.sex = 0;
                        }
                    } else {
                        WeiboShareManager.accountInfo.sex = 2;
                    }
                    if (!json.isNull("profile_image_url")) {
                        WeiboShareManager.accountInfo.portrait = json.getString("profile_image_url");
                    }
                    // The account is saved before analytics and the share hand-off, so those steps
                    // see the updated values.
                    WeiboShareManager.accountInfo.saveCurrentAccount();
                    HashMap<String, String> eventMap = new HashMap();
                    eventMap.put("share_channel", "Weibo");
                    eventMap.put("nickname", WeiboShareManager.accountInfo.username);
                    // The event's gender code differs from the stored sex: sex 1 sends "1", sex 0
                    // sends "2", and sex 2 sends no gender key. For example, a reply with gender
                    // "f" stores 0 and logs "2".
                    if (WeiboShareManager.accountInfo.sex == 1 || WeiboShareManager.accountInfo.sex == 0) {
                        eventMap.put("gender", WeiboShareManager.accountInfo.sex == 1 ? "1" : "2");
                    }
                    // The uid sent here is whatever accountInfo already holds; this method does
                    // not set it.
                    eventMap.put("Weibo", WeiboShareManager.accountInfo.uid);
                    EventLogger.logEventWithParams(eventMap);
                    UiThread.postDelayed(new WeiboDelayedEvent(this), 1000);
                    Logger.catchVerbose(WeiboShareManager.TAG, "user name:" + WeiboShareManager.accountInfo.username);
                    // The share goes ahead only when one is waiting and binding is still not
                    // pending; otherwise the flow closes.
                    if (WeiboShareManager.pendingShare == null || this.owner.shareManager.accountBindingPending) {
                        this.owner.shareManager.closeShareFlow();
                    } else {
                        UiThread.post(new WeiboShareStarter(this));
                    }
                } catch (Exception e) {
                    Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                    EventLogger.logEvent("\u53d6\u4e2a\u4eba\u4fe1\u606f\u5931\u8d25_Exception:" + e.getMessage() + "_19");
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                // A reply without screen_name only shows the error notice and logs the event.
                Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                EventLogger.logEvent("\u53d6\u4e2a\u4eba\u4fe1\u606f\u5931\u8d25_\u8fd4\u56de\u5b57\u6bb5\u65e0\u6548_19");
            }
        } else {
            // An invalid or missing reply is the only failure path here that also closes the flow
            // and posts a sticky CountedItem(2).
            Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
            this.owner.shareManager.closeShareFlow();
            EventLogger.logEvent("\u53d6\u4e2a\u4eba\u4fe1\u606f\u5931\u8d25_\u8fd4\u56de\u5b57\u6bb5\u65e0\u6548_19");
            EventBus.postSticky(new CountedItem(2));
        }
    }
}
