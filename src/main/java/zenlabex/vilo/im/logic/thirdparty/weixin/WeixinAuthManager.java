/*
 * Holds a WeChat OpenSDK API object, registered with the configured app id, for login and sharing.
 * requestAuth sends an authorization request tagged "auth". The reply reaches handleResponse,
 * which keeps the returned code and calls startBinding to show a binding notice and start
 * WeixinTokenTask on its own thread. shareContent builds and sends a message when the static
 * account has an openId; otherwise it stores the item in pendingShare and requests authorization
 * first. WeixinTokenTask reads the static accountInfo and pendingShare and the fields appId,
 * appSecret, authCode and loginCancelled.
 */
package zenlabex.vilo.im.logic.thirdparty.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;
import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.core.list.item.DefaultItem;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import zenlabex.vilo.im.R;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.ToastManager;

public class WeixinAuthManager {
    /**
     * Log tag, also used by WeixinTokenTask.
     */
    static final String TAG = "a";
    /**
     * Set by shareContent to "WeChat" (chat) or "Moment" (timeline) and read when a share
     * succeeds; because it is static, it holds only the most recent share's channel.
     */
    private static String shareChannel = "";
    private static WeixinAuthManager instance;
    /**
     * Created and loaded from account -1 only by the first constructor call, then filled in by
     * WeixinTokenTask; a valid openId is what lets shareContent send without authorizing first.
     */
    static WeixinAccount accountInfo;
    /**
     * Share waiting for login: set when shareContent finds no openId, and cleared as soon as a
     * share is attempted with one.
     */
    static WeixinUserInfo pendingShare;
    String appId;
    String appSecret;
    /**
     * Reset to false by startBinding and read by WeixinTokenTask, which stops early when it is
     * true.
     */
    boolean loginCancelled;
    /**
     * Code from a successful auth reply; startBinding is called right after it is set, and
     * WeixinTokenTask reads it on its own thread.
     */
    String authCode;
    private IWXAPI wxApi;
    /**
     * Activity handed in by setActivity; finishWxEntryActivity finishes it and drops the
     * reference.
     */
    private Activity activity = null;

    /**
     * Because accountInfo is static, only the first instance loads it; each instance creates and
     * registers its own API object with the configured app id.
     */
    public WeixinAuthManager() {
        if (accountInfo == null) {
            accountInfo = new WeixinAccount();
            accountInfo.loadAccount(-1);
        }
        this.appId = ConfigHolder.getConfig().weixinAppId;
        this.appSecret = ConfigHolder.getConfig().weixinAppSecret;
        this.wxApi = WXAPIFactory.createWXAPI(ConfigHolder.getContext(), this.appId, true);
        this.wxApi.registerApp(this.appId);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the stored activity only when its simple class name is WXEntryActivity, ignoring
     * case, then clears it so a repeated call does nothing.
     */
    final void finishWxEntryActivity() {
        if (this.activity != null && this.activity.getClass().getSimpleName().equalsIgnoreCase("WXEntryActivity")) {
            this.activity.finish();
            this.activity = null;
        }
    }

    /**
     * Lazy singleton guarded by the class lock; the constructor is public, so extra instances can
     * exist, and they all share the static account and pending share.
     */
    public static synchronized WeixinAuthManager getInstance() {
        if (instance == null) {
            instance = new WeixinAuthManager();
        }
        return instance;
    }

    public IWXAPI getApi() {
        return this.wxApi;
    }

    private boolean isTimelineSupported() {
        // Compares the installed app's support level against a fixed threshold; shareContent
        // checks it only for timeline shares.
        return this.wxApi.getWXAppSupportAPI() >= 553779201;
    }

    /**
     * A missing app and an unsupported version both notify and post a DefaultItem; on success
     * nothing is posted here, because the outcome arrives later through handleResponse.
     */
    public void requestAuth() {
        if (!isWxInstalled()) {
            Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.Not_Installed_Wechat);
            EventBus.post(new DefaultItem());
        } else if (isWxSupportApi()) {
            Logger.catchVerbose(TAG, "wei xin authorization");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            req.openId = null;
            // The "auth" transaction tag is what routes the reply to the auth branch of
            // handleResponse.
            req.transaction = "auth";
            this.wxApi.sendReq(req);
        } else {
            Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.current_version);
            EventBus.post(new DefaultItem());
        }
    }

    public void startBinding() {
        this.loginCancelled = false;
        Notifier.showNotify(ActivityHolder.currentActivity(), 3, R.string.weixin_binding_account_tip, new WeixinBindingDialogListener(this));
        new Thread(new WeixinTokenTask(this), "weixinlogicThread").start();
    }

    /**
     * Dispatches on the transaction tag set when the request was sent: "auth" for login and
     * "share" for shares; replies with any other tag are ignored.
     */
    public void handleResponse(BaseResp baseResp) {
        if (baseResp.transaction.equalsIgnoreCase("auth")) {
            switch (baseResp.errCode) {
                // The denied (-4) and cancelled (-2) cases both finish the current activity, log
                // the outcome and post a DefaultItem.
                case -4:
                    Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                    Logger.catchVerbose(TAG, "\u7528\u6237\u62d2\u7edd\u6388\u6743");
                    ActivityHolder.currentActivity().finish();
                    EventLogger.logEvent("\u6388\u6743\u5931\u8d25_" + baseResp.errStr + "_8");
                    EventBus.post(new DefaultItem());
                    return;
                case -2:
                    Logger.catchVerbose(TAG, "\u7528\u6237\u53d6\u6d88");
                    ActivityHolder.currentActivity().finish();
                    EventLogger.logEvent("\u6388\u6743\u53d6\u6d88_8");
                    EventBus.post(new DefaultItem());
                    return;
                // Only a success reply that is a SendAuth.Resp carries the code; it is kept in
                // authCode, and startBinding begins the token exchange.
                case 0:
                    if (baseResp == null || !(baseResp instanceof SendAuth.Resp)) {
                        Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                        EventBus.post(new DefaultItem());
                        return;
                    }
                    authCode = ((SendAuth.Resp) baseResp).code;
                    // the authorization code is not written to the log
                    Logger.catchVerbose(TAG, "weixin code:***");
                    startBinding();
                    return;
                // Other error codes notify and post a DefaultItem but, unlike -4 and -2, leave the
                // current activity open.
                default:
                    Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.login_auth_error_tip);
                    EventBus.post(new DefaultItem());
                    return;
            }
        } else if (baseResp.transaction.equalsIgnoreCase("share")) {
            // Posted before the result is examined, so every share reply posts it, whatever its
            // code.
            EventBus.post(new DefaultItem());
            switch (baseResp.errCode) {
                case -4:
                    Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.video_sharing_failed);
                    Logger.catchVerbose(TAG, "\u53d1\u5e03\u5931\u8d25\uff1a\u9a8c\u8bc1\u5931\u8d25");
                    break;
                case -2:
                    Logger.catchVerbose(TAG, "\u5df2\u53d6\u6d88\u53d1\u5e03");
                    break;
                case 0:
                    Notifier.showNotify(ActivityHolder.currentActivity(), 1, R.string.video_Sharing_successful);
                    // Ends the analytics event named by shareChannel, the channel chosen in the
                    // last shareContent call.
                    EventLogger.logEventEnd(shareChannel);
                    break;
                default:
                    Notifier.showNotify(ActivityHolder.currentActivity(), 2, R.string.video_sharing_failed);
                    Logger.catchVerbose(TAG, "\u53d1\u5e03\u5931\u8d25\uff1a\u672a\u77e5\u539f\u56e0:" + baseResp.errStr);
                    break;
            }
            // The current activity is finished after every share reply.
            ActivityHolder.currentActivity().finish();
        }
    }

    /**
     * Field use, as the log labels below show: name is the title and city the description.
     * province is a video or page URL, headImageUrl a local image path and headImageBytes the
     * thumbnail. valid picks a chat share (scene 0, "WeChat") over a timeline share (scene 1,
     * "Moment"), and loggedIn picks a page over a video on the timeline.
     */
    public void shareContent(WeixinUserInfo weixinUserInfo) {
        WXMediaMessage msg;
        Logger.catchVerbose(TAG, "title:" + weixinUserInfo.name + ", description:" + weixinUserInfo.city + ", videoUrl:" + weixinUserInfo.province + ", imgUrl:" + weixinUserInfo.country + ", imagePath:" + weixinUserInfo.headImageUrl + ", isSendToFriend:" + weixinUserInfo.valid + ", isUseWeb:" + weixinUserInfo.loggedIn);
        // The channel is chosen before any check, so it changes even when nothing is sent.
        shareChannel = weixinUserInfo.valid ? "WeChat" : "Moment";
        if (!isWxInstalled()) {
            ToastManager.showShortToastRes(ActivityHolder.currentActivity(), R.string.Not_Installed_Wechat);
            EventBus.post(new DefaultItem());
        } else if (isWxSupportApi()) {
            // A valid stored openId counts as logged in; without one, the method falls through to
            // store the item and request authorization.
            if (CaldaRenUtil.isValid((Object) accountInfo.openId)) {
                // Cleared before the message is built, so a failed or refused send below leaves no
                // share pending.
                pendingShare = null;
                try {
                    msg = new WXMediaMessage();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    WXWebpageObject webpageObject;
                    Bitmap bitmap;
                    ByteArrayOutputStream baos;
                    int quality;
                    // A URL in province takes priority over an image path; with neither, the
                    // request is still sent with a message that has no media object.
                    if (CaldaRenUtil.isValid((Object) weixinUserInfo.province)) {
                        if (weixinUserInfo.valid) {
                            webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = weixinUserInfo.province;
                            msg.thumbData = weixinUserInfo.headImageBytes;
                            msg.mediaObject = webpageObject;
                            msg.title = weixinUserInfo.name;
                            msg.description = weixinUserInfo.city;
                            req.scene = 0;
                        } else if (isTimelineSupported()) {
                            if (weixinUserInfo.loggedIn) {
                                webpageObject = new WXWebpageObject();
                                webpageObject.webpageUrl = weixinUserInfo.province;
                                msg.thumbData = weixinUserInfo.headImageBytes;
                                msg.mediaObject = webpageObject;
                                msg.title = weixinUserInfo.name;
                                msg.description = weixinUserInfo.city;
                            } else {
                                WXVideoObject videoObject = new WXVideoObject();
                                videoObject.videoUrl = weixinUserInfo.province;
                                msg.thumbData = weixinUserInfo.headImageBytes;
                                msg.mediaObject = videoObject;
                                msg.title = weixinUserInfo.name;
                                msg.description = weixinUserInfo.city;
                            }
                            req.scene = 1;
                        } else {
                            ToastManager.showShortToastRes(ActivityHolder.currentActivity(), R.string.Not_Installed_Wechat);
                            return;
                        }
                    } else if (CaldaRenUtil.isValid((Object) weixinUserInfo.headImageUrl)) {
                        // A .gif path is sent as an emoji, with a thumbnail decoded from the GIF
                        // thumbnail stored for the current FaceSession label rather than from the
                        // item's own bytes.
                        if (weixinUserInfo.headImageUrl.endsWith(".gif")) {
                            WXEmojiObject emojiObject = new WXEmojiObject();
                            emojiObject.emojiPath = weixinUserInfo.headImageUrl;
                            msg.mediaObject = emojiObject;
                            bitmap = BitmapUtil.decodeFileRgb565(MediaFileSystem.getVideoGifThumbPath(FaceSession.getInstance().getLabel()));
                            baos = new ByteArrayOutputStream();
                            quality = 100;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            // lower the JPEG quality until the thumbnail is under 20 KB
                            while (baos.toByteArray().length / 1024 >= 20) {
                                baos.reset();
                                quality -= 5;
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                                // The loop stops at quality 5 after at most 19 reductions (100,
                                // 95, …, 5), even if the image is still 20 KB or more; sizes are
                                // compared in whole KB, so a 20479-byte result (19 KB) already
                                // ends it.
                                if (quality == 5) {
                                    break;
                                }
                            }
                            msg.thumbData = baos.toByteArray();
                        } else {
                            WXImageObject imageObject = new WXImageObject();
                            imageObject.imagePath = weixinUserInfo.headImageUrl;
                            msg.mediaObject = imageObject;
                            msg.thumbData = weixinUserInfo.headImageBytes;
                        }
                        msg.title = weixinUserInfo.name;
                        msg.description = weixinUserInfo.city;
                        if (weixinUserInfo.valid) {
                            req.scene = 0;
                        } else {
                            req.scene = 1;
                        }
                    }
                    // The "share" tag routes the reply to the share branch of handleResponse;
                    // openId ties the request to the logged-in account.
                    req.message = msg;
                    req.transaction = "share";
                    req.openId = accountInfo.openId;
                    this.wxApi.sendReq(req);
                    // The channel is saved only when sendReq returned without throwing.
                    SharingChannel.saveSharingChannel(shareChannel);
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            }
            pendingShare = weixinUserInfo;
            requestAuth();
        } else {
            ToastManager.showShortToastRes(ActivityHolder.currentActivity(), R.string.current_version);
            EventBus.post(new DefaultItem());
        }
    }

    /**
     * Sends a mini-program card to a chat, without the install, version or login checks that
     * shareContent makes. The page path carries province, unionId and name as the src, country and
     * title parameters, each percent-encoded with Uri.encode. country becomes the card's
     * webpageUrl, and headImageUrl is the thumbnail source. The reply comes back through the share
     * branch of handleResponse.
     */
    public void shareMiniProgram(WeixinUserInfo weixinUserInfo) {
        StringBuffer pagePath = new StringBuffer();
        pagePath.append("/pages/share/app?src=").append(Uri.encode(weixinUserInfo.province));
        pagePath.append("&country=").append(Uri.encode(weixinUserInfo.unionId));
        String title = Uri.encode(weixinUserInfo.name);
        pagePath.append("&title=").append(title);
        Logger.catchDebug(TAG, pagePath.toString());
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = weixinUserInfo.country;
        Logger.catchDebug(TAG, "imageurl==" + weixinUserInfo.country);
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_USERNAME";
        miniProgramObj.path = pagePath.toString();
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The card's title and description use the raw, unencoded name and city.
        msg.title = weixinUserInfo.name;
        msg.description = weixinUserInfo.city;
        Bitmap bmp = BitmapUtil.decodeFileRgb565(weixinUserInfo.headImageUrl);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // When decodeFileRgb565 returns null, the loop is skipped and thumbData is an empty array;
        // otherwise the same 20 KB quality loop as in shareContent applies.
        if (bmp != null) bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // lower the JPEG quality until the thumbnail is under 20 KB
        while (bmp != null && baos.toByteArray().length / 1024 >= 20) {
            baos.reset();
            options -= 5;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options == 5) break;
        }
        msg.thumbData = baos.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Logs a warning when the app is missing; callers show their own notice.
     */
    public boolean isWxInstalled() {
        if (this.wxApi.isWXAppInstalled()) {
            return true;
        }
        Logger.catchWarn(TAG, "wei xin is not install!");
        return false;
    }

    /**
     * Compares against the SDK's TIMELINE_SUPPORTED_SDK_INT constant, whereas isTimelineSupported
     * uses its own fixed threshold; a warning is logged when the check fails.
     */
    public boolean isWxSupportApi() {
        if (this.wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            return true;
        }
        Logger.catchWarn(TAG, "wei xin is out of date!");
        return false;
    }
}
