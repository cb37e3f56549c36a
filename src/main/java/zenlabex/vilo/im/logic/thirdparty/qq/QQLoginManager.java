/*
 * Singleton that runs QQ login and sharing through the Tencent SDK and keeps the signed-in account
 * in a static QQAccount. share() sends content only when the SDK session is valid and a nickname
 * is stored. Otherwise it saves the request in pendingShare and starts login; LoginAuthListener,
 * UserInfoListener and handleUserInfo then save the account and replay that share. QQActivity
 * registers through setActivity and forwards its activity results to handleActivityResult, which
 * routes them to the login or share listeners. Each flow ends in finishQQActivity, which closes
 * that activity and posts a DefaultItem on the EventBus.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;
import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.core.list.item.CountedItem;
import caldaren.vilo.im.core.list.item.DefaultItem;
import caldaren.vilo.im.account.AccountFiles;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.open.utils.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import zenlabex.vilo.im.R;

import zenlabex.vilo.im.ui.share.helper.ShareHelper;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.ToastManager;
import re.vilo.framework.utils.FileUtils;

public class QQLoginManager {

    static final String TAG = "a";

    /**
     * Intent extra keys that QQActivity reads to choose between video, picture and web sharing.
     */
    public static final String QQ_EXTRA_VIDEO_URL = "video_url";
    public static final String QQ_EXTRA_PIC_PATH = "pic_path";
    public static final String QQ_EXTRA_SHARE_TITLE = "share_title";
    public static final String QQ_EXTRA_IS_SEND_TO_FRIEND = "is_send_to_friend";
    /**
     * Saved-state key QQActivity uses to skip restarting a request after it is recreated.
     */
    public static final String QQ_EXTRA_IS_PROCESSING = "extra_is_processing";
    public static final String QQ_EXTRA_WEB_URL = "web_url";

    /**
     * Set by LoginAuthListener after a successful login; only logout() reads it.
     */
    boolean isAuthorized = false;

    /**
     * Both share helpers are built on first use from the current QQ token and reused afterwards.
     */
    private QQShare qqShare = null;
    private QzoneShare qzoneShare = null;
    /**
     * The activity registered by QQActivity, or null; publishToQzone launches from it and
     * finishQQActivity closes it.
     */
    private Activity activity = null;
    private Context context;
    private String appId;

    Tencent tencent;

    private static QQLoginManager instance;

    /**
     * Static, so every manager instance shares one account; it is created and loaded from slot -1
     * only once.
     */
    static QQAccount accountInfo;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get one instance.
     */
    public static synchronized QQLoginManager getInstance() {
        if (instance == null) {
            instance = new QQLoginManager();
        }
        return instance;
    }

    public QQLoginManager() {

        context = ConfigHolder.getContext();
        appId = ConfigHolder.getConfig().qqAppId;
        // The app id comes from app config; this Tencent instance serves login, session checks and
        // sharing.
        tencent = Tencent.createInstance(appId, context);

        isAuthorized = false;
        if (accountInfo == null) {
            accountInfo = new QQAccount();
            accountInfo.loadAccount(-1);
        }
    }

    /**
     * Each request code goes to the listener for its flow; other codes are ignored.
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    qqShareListener);
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    qzoneShareListener);
        }
    }

    final void finishQQActivity() {
        Logger.catchVerbose(TAG, "onBack,  qqActivity:" + activity);
        // Only a QQActivity is closed; the event below is posted whether or not one was open.
        if (activity != null && activity instanceof QQActivity) {
            activity.finish();
            activity = null;
        }
        EventBus.post(new DefaultItem());
    }

    /**
     * Static share request saved while login runs; clearPendingShare empties it and handleUserInfo
     * replays it.
     */
    private static ShareParams pendingShare;

    public void clearPendingShare() {
        pendingShare = null;
    }

    /**
     * Logs out any authorized session first, so each call asks for a fresh login, with "all"
     * passed as the scope.
     */
    public void login() {
        logout();
        tencent.login(ActivityHolder.currentActivity(), "all", loginListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener gets the manager before
     * tencent is set; it reads tencent only later, in its callbacks.
     */
    private IUiListener loginListener = new LoginAuthListener(this);

    /**
     * Read by UserInfoListener, where true makes a profile reply only close the activity;
     * LoginAuthListener resets it to false.
     */
    boolean userInfoAborted;

    /**
     * Turns the profile reply into account fields, saves them and logs an event, then either
     * replays the pending share or finishes the activity; a null obj means the profile request
     * failed.
     */
    void handleUserInfo(final JSONObject obj) {
        Logger.catchVerbose(TAG, "load person info complete, person:" + obj);

        // The raw reply is written to the account file before any check, even when obj is null.
        FileUtils.writeJson(obj, AccountFiles.getQqAccountPath());

        if (obj != null && !obj.isNull("nickname")) {
            try {
                accountInfo.nickname = obj.getString("nickname");
                if (!obj.isNull("gender")) {
                    // Gender mapping: "男" gives 1, "女" gives 0, any other text keeps the previous
                    // value, and a missing field gives 2.
                    if (obj.getString("gender").equalsIgnoreCase("男")) {
                        accountInfo.gender = 1;
                    } else if (obj.getString("gender").equalsIgnoreCase("女")) {
                        accountInfo.gender = 0;
                    }
                } else {
                    accountInfo.gender = 2;
                }
                // Prefers figureurl_qq_2. If figureurl_qq_1 is also missing, getString throws and
                // the catch reports a failure, with nickname and gender set in memory but not
                // saved.
                if (!obj.isNull("figureurl_qq_2")) {
                    accountInfo.portraitUrl = obj.getString("figureurl_qq_2");
                } else {
                    accountInfo.portraitUrl = obj.getString("figureurl_qq_1");
                }
                accountInfo.saveAccount();
                Logger.catchVerbose(TAG, "nickname:" + accountInfo.nickname);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("share_channel", "QQ");
                map.put("nickname", accountInfo.nickname);
                // Only the two known genders are logged, and they are recoded: 1 stays "1" and 0
                // becomes "2".
                if (accountInfo.gender == 1
                        || accountInfo.gender == 0) {
                    map.put("gender", accountInfo.gender == 1 ? "1" : "2");
                }
                map.put("QQ", accountInfo.openId);
                EventLogger.logEventWithParams(map);

            } catch (JSONException e) {
                EventLogger.logEvent("取个人信息失败_返回字段错误_14");
                Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                e.printStackTrace();
            }
        } else {
            // Without a profile, a placeholder name from resources, gender 2 and an empty portrait
            // are still saved before the failure is reported.
            accountInfo.nickname = ConfigHolder.getContext().getString(R.string.third_party_null_account_name);
            accountInfo.gender = 2;
            accountInfo.portraitUrl = "";
            accountInfo.saveAccount();
            EventLogger.logEvent("取个人信息失败_返回字段错误_14");
            Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
        }
        Logger.catchVerbose(TAG,
                "nick name:" + accountInfo.nickname + ", portraitUrl:"
                        + accountInfo.portraitUrl);

        // Posted after every profile reply, successful or not, before the share or finish step.
        EventBus.post(new CountedItem(1).withCount(2));
        Logger.catchVerbose(TAG,
                " ThirdPartyLoginController isRegistered"
                        + EventBus.isRegistered(this) + "   isMe:"
                        + EventBus.hasSubscriberFor(CountedItem.class));

        // A share that was waiting on login is sent now; the binding notice is dismissed only on
        // this branch.
        if (pendingShare != null) {
            Notifier.dismissNotify(ActivityHolder.currentActivity());
            share(pendingShare);
        } else
            finishQQActivity();

    }

    UserInfo userInfo;

    /**
     * Synchronized on the manager; does nothing unless a login has succeeded in this instance.
     */
    public synchronized void logout() {
        if (isAuthorized) {
            tencent.logout(ActivityHolder.currentActivity());
        }
    }

    /**
     * Checks QQ support first. With a valid session, toQzone picks the target, and within each
     * target a video URL wins over a picture path.
     */
    public void share(final ShareParams params) {
        if (!isQQSupportShare()) {
            Logger.catchVerbose(TAG, "qq not support");
            ToastManager.showShortToastRes(context, R.string.Not_Installed_QQ);
            finishQQActivity();
            return;
        }

        Logger.catchVerbose(TAG, "pendingShare: isZone:" + params.toQzone +
                ", title:" + params.title +
                ", des:" + params.summary +
                ", imgurl:" + params.imageUrl +
                ", picPath:" + params.picPath +
                ", videoUrl:" + params.videoUrl +
                ", webUrl" + params.webUrl);

        // A valid SDK session is not enough; a nickname must also be stored, which the profile
        // step provides.
        if (tencent.isSessionValid()
                && CaldaRenUtil.isValid((Object) accountInfo.nickname)) {
            if (params.toQzone) {
                // For a Qzone video, the video URL is sent as targetUrl and the picture path as
                // the only image entry.
                if (CaldaRenUtil.isValid((Object) params.videoUrl)) {
                    final Bundle params1 = new Bundle();
                    params1.putString("title",
                            params.title);
                    params1.putString("summary",
                            params.summary);
                    params1.putString("targetUrl",
                            params.videoUrl);
                    params1.putInt("req_type",
                            1);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(params.picPath);
                    params1.putStringArrayList(
                            "imageUrl", imageUrls);
                    shareToQzone(params1);
                } else if (CaldaRenUtil.isValid((Object) params.picPath)) {
                    final Bundle params1 = new Bundle();
                    if (params.picPath.endsWith(".gif")) {
                        params1.putString("title",
                                params.title);
                        params1.putString("summary",
                                params.summary);
                        params1.putInt("req_type",
                                3);
                        ArrayList<String> imgUrls = new ArrayList<String>();
                        imgUrls.add(params.picPath);
                        params1.putStringArrayList(
                                "imageUrl", imgUrls);
                        publishToQzone(params1);
                    } else {

                        params1.putInt("req_type",
                                3);
                        params1.putString("title",
                                params.title);
                        params1.putString("summary",
                                params.summary);
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(params.picPath);
                        params1.putStringArrayList(
                                "imageUrl", paths);
                        publishToQzone(params1);
                    }
                }
            } else {
                if (CaldaRenUtil.isValid((Object) params.videoUrl)) {
                    // For QQ friends the video URL is treated as a local file path and sent to the
                    // QQ app by intent, not through the SDK.
                    shareFileToQQ(params.videoUrl);
                } else if (CaldaRenUtil.isValid((Object) params.picPath)) {
                    // 图文分享
                    final Bundle params1 = new Bundle();
                    // A picture share to a friend passes the local file as imageLocalUrl, along
                    // with the configured app name.
                    params1.putString("title", params.title);

                    params1.putString("summary",
                            params.summary);

                    params1.putString("imageLocalUrl",
                            params.picPath);

                    params1.putString("appName",
                            ConfigHolder.getConfig().appName);
                    params1.putInt("req_type",
                            5);
                    params1.putInt("cflag", 0);
                    shareToQQ(params1);
                }
            }
        } else {
            // handleUserInfo replays this once the login and profile steps finish.
            pendingShare = params;
            login();
        }
    }

    private void shareFileToQQ(final String absolutePath) {
        if (CaldaRenUtil.isValid((Object) absolutePath)) {
            // Needs a current activity; without one the file is not sent.
            Activity activity = ActivityHolder.currentActivity();
            if (activity != null) {
                final Intent mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("video/*");
                // ShareHelper turns the file into a shareable Uri, and the read-permission flag
                // lets QQ open it.
                mIntent.putExtra(Intent.EXTRA_STREAM, ShareHelper.toShareUri(activity, new File(absolutePath)));
                // Targeting the QQ package sends the intent straight to that app.
                mIntent.setPackage("com.tencent.mobileqq");
                mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(mIntent);
                SharingChannel.saveSharingChannel("QQ");
            }
        }
    }

    private void shareToQQ(final Bundle params) {
        // Built once and reused for later QQ shares.
        if (qqShare == null) {
            qqShare = new QQShare(context, tencent.getQQToken());
        }
        qqShare.shareToQQ(ActivityHolder.currentActivity(), params,
                qqShareListener);
        SharingChannel.saveSharingChannel("QQ");
    }

    private void shareToQzone(final Bundle params1) {
        if (qzoneShare == null) {
            qzoneShare = new QzoneShare(context, tencent.getQQToken());
        }
        qzoneShare.shareToQzone(ActivityHolder.currentActivity(), params1,
                qzoneShareListener);
        SharingChannel.saveSharingChannel("Qzone");
    }

    private void publishToQzone(final Bundle params) {
        // Launches from the registered activity field; the other share methods use
        // ActivityHolder's current activity.
        tencent.publishToQzone(activity, params, qzoneShareListener);
        SharingChannel.saveSharingChannel("Qzone");
    }

    private IUiListener qqShareListener = new QQShareListener(this);

    private IUiListener qzoneShareListener = new QzoneShareListener(this);

    /**
     * Any exception counts as unsupported, and share() then shows the not-installed toast.
     */
    public boolean isQQSupportShare() {
        try {
            return Util.isSupportShareToQQ(ActivityHolder.currentActivity());
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "isMobileQQSupportShare error", e);
            return false;
        }
    }

}
