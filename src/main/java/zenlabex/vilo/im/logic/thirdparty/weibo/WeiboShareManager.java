/*
 * Coordinates Weibo authorization and sharing through one lazily created singleton. shareContent
 * checks that a suitable Weibo app is installed and that the stored account is still valid. If
 * either check fails for the account, it keeps the content in pendingShare and starts SSO
 * authorization, whose result comes back through handleActivityResult into WeiboAuthCallback. With
 * a valid account it turns the WeiboUserInfo fields into a Weibo message, or into a system send
 * intent for GIFs. Share responses and failures end in closeShareFlow, which finishes the hosting
 * WeiboActivity and posts a DefaultItem on EventBus.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.EventLogger;
import caldaren.vilo.im.core.config.Notifier;
import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.core.list.item.DefaultItem;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.ToastManager;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboDialogException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.List;

import zenlabex.vilo.im.R;

/**
 * 微博分享流程控制
 */
public class WeiboShareManager {

    static final String TAG = "a";

	/**
	 * Set when a share is deferred for authorization, and cleared when a share proceeds or
	 * WeiboActivity starts a bare authorization.
	 */
	static WeiboUserInfo pendingShare;

	private String appKey;
	/**
	 * Written by WeiboAuthCallback.onComplete with each parsed token.
	 */
	Oauth2AccessToken accessToken;

	/**
	 * Static and loaded once, from slot -1, by the first constructor call; WeiboAuthCallback
	 * updates it and saves it after authorization.
	 */
	static WeiboAccount accountInfo;
	boolean accountBindingPending;
	private String redirectUrl;
	private String scope;
	private AuthInfo authInfo;
	private IWeiboShareAPI shareApi;
	private SsoHandler ssoHandler;
	/**
	 * Set by WeiboActivity on create and start and cleared on destroy; closeShareFlow finishes it
	 * only when it is a WeiboActivity.
	 */
	private Activity activity = null;

	/**
	 * Built during field initialisation with this manager, so the callback can update the
	 * manager's token and close its flow.
	 */
	private WeiboAuthCallback authListener = new WeiboAuthCallback(this);
	private static WeiboShareManager instance;


	public WeiboShareManager() {
		if (accountInfo == null) {
			accountInfo = new WeiboAccount();
			// Slot -1 gives keys such as weibo_uid-1 and weibo_token-1.
			accountInfo.loadAccount(-1);
		}

		appKey = ConfigHolder.getConfig().weiboAppKey;
		redirectUrl = ConfigHolder.getConfig().weiboRedirectUrl;
		scope = "statuses_to_me_read,follow_app_official_microblog";

		// 注册微博分享API
		shareApi = WeiboShareSDK.createWeiboAPI(
				ActivityHolder.currentActivity(), appKey);
		// This API is bound to whichever activity is current at construction; shareContent and
		// isWeiboAvailable create fresh instances later.
		shareApi.registerApp();
	}

	public void setActivity(Activity obj) {
		this.activity = obj;
	}

	public void clearPendingShare() {
		pendingShare = null;
	}

	final void closeShareFlow() {
		// The EventBus post below runs whether or not an activity was finished.
		if (activity == null || !(activity instanceof WeiboActivity)) {

        } else {
            activity.finish();
            activity = null;
        }

        EventBus.post(new DefaultItem());
	}


	/**
	 * Synchronized so concurrent first calls create only one instance. The constructor needs a
	 * current activity and loaded config, and SDK logging is switched on only at that first
	 * creation.
	 */
	public static synchronized WeiboShareManager getInstance() {
		if (instance == null) {
			instance = new WeiboShareManager();

			// enable weibo sdk log
			LogUtil.enableLog();
		}

		return instance;
	}

	public void handleIntent(Intent intent, IWeiboHandler.Response handler) {
        Logger.catchVerbose(TAG, "handler intent");
		// When the SDK reports that it did not handle the intent as a Weibo response, the flow is
		// closed.
		if (!shareApi.handleWeiboResponse(intent, handler)) {
			// 调用没有成功
			closeShareFlow();
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.catchVerbose(TAG, "mSsoHandler:" + ssoHandler);
		// A live ssoHandler means this process started the authorization, so the SDK parses the
		// result; the handler is dropped afterwards so a later result cannot reach it twice.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			ssoHandler = null;
		} else {
			// 32973 为微博SSO授权的请求码
			if (requestCode != 32973) {
				// 调用没有成功
				closeShareFlow();
			} else {
				if (resultCode == Activity.RESULT_OK) {
					// Either error key marks a failure; for example, error invalid_request with
					// description bad scope becomes the message invalid_request:bad scope.
					String code = data.getStringExtra("error");
					if (code == null) {
						code = data.getStringExtra("error_type");
					}

					if (code != null) {
						// 发生错误
						if (code.equals("access_denied")
								|| code.equals("OAuthAccessDeniedException")) {
							// 用户取消了授权
							authListener.onCancel();
						} else {
							String description = data
									.getStringExtra("error_description");
							if (description != null) {
								code = code + ":" + description;
							}

							authListener
									.onWeiboException(new WeiboDialogException(code,
											resultCode, description));
						}
					} else {
						// 成功得到了数据
						Bundle values = data.getExtras();

						// The token is parsed here only to check validity; onComplete parses the
						// same bundle again and stores it.
						Oauth2AccessToken token = Oauth2AccessToken
								.parseAccessToken(values);
						if (token != null && token.isSessionValid()) {

							Logger.catchDebug("Weibo_SSO_login",
									"Login Success! uid:" + token.getUid());
							authListener.onComplete(values);
						} else {

							Logger.catchDebug("Weibo_SSO_login",
									"Failed to receive access token by SSO");

							// 调用没有成功
							closeShareFlow();
						}
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					// 取消授权过程

					if (data != null) {
						// 授权出错
						authListener
								.onWeiboException(new WeiboDialogException(data
										.getStringExtra("error"), data.getIntExtra(
										"error_code", -1),
										data.getStringExtra("failing_url")));
					} else {
						// 取消授权
						authListener.onCancel();
					}
				} else {
					// 调用没有成功
					closeShareFlow();
				}
			}
		}
	}

	/**
	 * 处理微博客户端返回的分享结果
	 */
	public void handleShareResponse(BaseResponse baseResp) {
		// Dismiss notify
		Notifier.dismissNotify(ActivityHolder.currentActivity());

        Logger.catchVerbose(TAG, "onRespond");
		String result = "";
		// 0 shows a success notice, 1 shows nothing, 2 shows a failure notice and other codes are
		// only logged; every case then reaches closeShareFlow.
		switch (baseResp.errCode) {
			case 0:
				result = "发送成功";

                // show share success
                Notifier.showNotify(ActivityHolder.currentActivity(),
                        1,
                        R.string.video_Sharing_successful);
                EventLogger.logEventEnd("Weibo");
				break;
			case 1:
				result = "发送取消";
				break;
			case 2:
				result = "发送失败";
                // show share error
                Notifier.showNotify(ActivityHolder.currentActivity(),
                        2,
                        R.string.video_sharing_failed);
				break;
			default:
				break;
		}
        Logger.catchDebug(TAG, result + ":" + baseResp.errMsg);

		closeShareFlow();
	}

	public void startAuthorization() {
        Logger.catchVerbose(TAG, "weibo authorization");
		// A new AuthInfo and SsoHandler are made on each call, and keeping the handler lets
		// handleActivityResult pass the SSO result back to it.
		authInfo = new AuthInfo(ConfigHolder.getContext(), appKey, redirectUrl, scope);

		ssoHandler = new SsoHandler(ActivityHolder.currentActivity(), authInfo);

		ssoHandler.authorize(authListener);
	}

	public void shareContent(WeiboUserInfo userInfo) {
        // An unavailable app ends the flow before any account check, so no authorization starts.
        if (!isWeiboAvailable()) {
            // weibo is not installed or not supported
            ToastManager.showShortToastRes(
                    ConfigHolder.getContext(),
                    R.string.Not_Installed_Weibo);
            closeShareFlow();
            return;
        }

		// check whether the stored account is still valid
		if (!CaldaRenUtil.isValid(accountInfo.username)
				|| accountInfo.lastTime / 1000 + accountInfo.expiresTime - 60 * 10 <= (System
				.currentTimeMillis() / 1000)) {

			// remember pending share
			pendingShare = userInfo;

            // The account counts as stale when its username is invalid or when the current time in
            // seconds reaches lastTime/1000 + expiresTime - 600. For example, lastTime 1,000,000
            // ms and expiresTime 3,600 give 1000 + 3600 - 600 = 4000, so from 4000 s on the share
            // waits for authorization.
            Logger.catchVerbose(TAG, "account name:" + accountInfo.username + ", " + (accountInfo.lastTime / 1000 + accountInfo.expiresTime - 60 * 10) + ", " + (System
					.currentTimeMillis() / 1000));
			// start to authorization if user is unavailable and return
			startAuthorization();

			return;
		} else {
            // clear pending share
            pendingShare = null;
		}

		// 初始化微博的分享消息和微博对象
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

		// Branch order matters: a video URL in gender wins over an image path in openId, which
		// wins over link text in uid.
		if (CaldaRenUtil.isValid(userInfo.gender)) {

            // 用户分享视频
			VideoObject videoObject = new VideoObject();
			// Each media object gets a fresh GUID as its identifier.
			videoObject.identify = Utility.generateGUID();
			videoObject.title = "";
			videoObject.description = "";
			videoObject.setThumbImage(userInfo.avatarBitmap);
			videoObject.actionUrl = userInfo.gender;
			videoObject.dataUrl = userInfo.gender;
			videoObject.dataHdUrl = userInfo.gender;
			videoObject.h5Url = userInfo.gender;
			videoObject.duration = 10;
			videoObject.defaultText = userInfo.nickname;

			WebpageObject webpageObject = new WebpageObject();
			webpageObject.identify = Utility.generateGUID();
			webpageObject.title = "";
			webpageObject.description = "";
			webpageObject.actionUrl = userInfo.gender;
			webpageObject.defaultText = "";
			webpageObject.setThumbImage(userInfo.avatarBitmap);

			TextObject textObject = new TextObject();
			// Title and link text are joined with no separator here, unlike in the text branch.
			textObject.text = userInfo.accessToken + userInfo.uid;
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = userInfo.openId;

			// set message data
			weiboMessage.textObject = textObject;
			weiboMessage.mediaObject = videoObject;
			weiboMessage.imageObject = imageObject;
		} else if (CaldaRenUtil.isValid(userInfo.openId)) {

            // 用户分享本地图片
            if (userInfo.openId.endsWith(".gif")) {
                Activity activity = ActivityHolder.currentActivity();
                // Without a current activity the GIF falls through to the SDK image message below.
                if (activity != null) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("image/gif");

                    i.putExtra(Intent.EXTRA_TEXT, userInfo.accessToken);

                    // ShareHelper exposes the file as a URI, and the read grant lets the receiving
                    // app open it.
                    Uri uri = ShareHelper.toShareUri(activity, new File(userInfo.openId));
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.putExtra(Intent.EXTRA_STREAM, uri);

                    // launchShareIntent closes the flow itself, so this returns without sending an
                    // SDK request.
                    launchShareIntent(activity, i);
                    return;
                }
            }

			TextObject textObject = new TextObject();
			textObject.text = userInfo.accessToken;
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = userInfo.openId;

			// 设置 Weibo 消息体
			weiboMessage.textObject = textObject;
			weiboMessage.imageObject = imageObject;
		} else if (CaldaRenUtil.isValid(userInfo.uid)) {

            // 用户分享文本连接
			TextObject textObject = new TextObject();
			// Title and link text are separated by a single space.
			textObject.text = userInfo.accessToken + " " + userInfo.uid;

			// 设置 Weibo 消息体
			weiboMessage.textObject = textObject;
		}

		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction is the current time in milliseconds, so two requests in the same
		// millisecond share one id.
		request.multiMessage = weiboMessage;

		// 在发起分享的当前线程注册app到微博
		shareApi = WeiboShareSDK.createWeiboAPI(
				ActivityHolder.currentActivity(), appKey);
		// shareApi is bound again to the current activity before sending, because isWeiboAvailable
		// left an instance that had not been registered.
		shareApi.registerApp();

		// 发送请求消息到微博，唤起微博分享界面
		shareApi.sendRequest(ActivityHolder.currentActivity(), request);

		//save current share channel
		SharingChannel.saveSharingChannel("Weibo");
	}

	private void launchShareIntent(Activity activity, Intent i) {
		boolean found = false;
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> infos = packageManager.queryIntentActivities(i,
				PackageManager.MATCH_DEFAULT_ONLY);
		// The first resolved activity whose package starts with com.sina.weibo is targeted
		// explicitly.
		for (ResolveInfo info : infos) {
			if (info.activityInfo.packageName.startsWith("com.sina.weibo")) {
				i.setClassName(info.activityInfo.packageName,
						info.activityInfo.name);
				found = true;
				break;
			}
		}

		if (found) {
			activity.startActivity(i);
		} else {
			// With no match the intent is still sent to the Weibo package, and setFlags replaces
			// all flags with only the read grant.
			i.setPackage("com.sina.weibo");
			i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(i);
		}
		// save current share channel
		SharingChannel.saveSharingChannel("Weibo");
		// Closed right after launching, because no SDK request was sent and so no share response
		// will arrive to close it.
		closeShareFlow();
	}


	/**
	 * 检查手机有没有安装微博APP
	 */
	public boolean isWeiboAvailable() {

		// Each check replaces shareApi with a new instance, not registered, bound to the current
		// activity.
		shareApi = WeiboShareSDK.createWeiboAPI(
				ActivityHolder.currentActivity(), appKey);
		if (!shareApi.isWeiboAppInstalled()) {
            Logger.catchWarn(TAG, "weibo is not install!");
			return false;
		}

		// 检查是否支持微博的SDK
		if (!shareApi.isWeiboAppSupportAPI()) {
            Logger.catchWarn(TAG, "weibo is not support!");
			return false;
		}


		// An app reporting a support level below 10351 is treated as unavailable, the same as a
		// missing app.
		if (shareApi.getWeiboAppSupportAPI() < 10351) {
            Logger.catchWarn(TAG, "weibo is not support");
			return false;
		}


		return true;
	}
}
