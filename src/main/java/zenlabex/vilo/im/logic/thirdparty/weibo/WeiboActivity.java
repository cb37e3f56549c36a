/*
 * Hosts a single Weibo share or account-authorization run. onCreate reads the share extras from
 * its intent and prepares any image in the cache folder. It then packs the content into a
 * WeiboUserInfo and hands it to the WeiboShareManager singleton, or starts authorization when no
 * share extras are present. Every SDK callback that reaches the activity (new intents, activity
 * results, share responses) goes straight to the manager. The activity registers itself with the
 * manager on create and start and unregisters on destroy, which lets the manager finish it when
 * the flow closes.
 */
package zenlabex.vilo.im.logic.thirdparty.weibo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;
import zenlabex.vilo.im.R;

import re.vilo.framework.ui.BaseFragmentActivity;
import re.vilo.framework.utils.BitmapUtil;

/**
 * 微博相关页面
 */
public class WeiboActivity extends BaseFragmentActivity implements IWeiboHandler.Response {
	private static final String TAG = WeiboActivity.class.getSimpleName();

	private String videoUrl;
	private String coverPath;
	private String shareTitle;
	private String linkText;
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo);

		// Registered before any share starts, because shareContent and the auth callbacks may call
		// closeShareFlow, which finishes only the activity the manager currently holds.
		WeiboShareManager.getInstance().setActivity(this);

		// 页面重建时，接收微博客户端返回的数据
		if (savedInstanceState != null) {
			// The original intent is replayed so that a Weibo response delivered before recreation
			// still reaches onResponse; if the SDK does not handle it, the manager closes the
			// flow.
			WeiboShareManager.getInstance().handleIntent(getIntent(), this);

			// 如果正在处理，则直接退出
			if (savedInstanceState.containsKey("extra_is_processing")
					&& savedInstanceState.getBoolean("extra_is_processing", false)) {
				// onSaveInstanceState always stores this flag as true, so every recreated instance
				// stops here and does not start a second share.
				return;
			}
		}

		// 分享内容
		Intent intent = getIntent();
		// The outer test checks four keys but not video_url, so an intent carrying only video_url
		// goes to the authorization branch.
		if ((intent.hasExtra("media_name")
				|| intent.hasExtra("cover_path")
				|| intent.hasExtra("web_url")
				|| intent.hasExtra("link_text"))) {

			// 分享内容
			if (intent.hasExtra("video_url")) {
				// Branch order sets precedence: video, then image, then web page, then text link,
				// even when several extras are present.
				videoUrl = intent.getStringExtra("video_url");
				coverPath = intent.getStringExtra("cover_path");
				shareTitle = intent.getStringExtra("share_title");
				linkText = intent.getStringExtra("link_text");
				// shareContent concatenates the link text into the post text, where a null would
				// appear as the word null.
				if (linkText == null) {
					linkText = "";
				}
				shareVideo();
			} else if (intent.hasExtra("cover_path")) {
				coverPath = intent.getStringExtra("cover_path");
				shareTitle = intent.getStringExtra("share_title");
				if (coverPath.endsWith(".gif")) {
					// A GIF is shared from its original path with no re-encoding, whereas the
					// image branch decodes it and saves it again as JPEG.
					shareGif();
				} else {
					shareImage();
				}
			} else if (intent.hasExtra("web_url")) {
				webUrl = intent.getStringExtra("web_url");
				shareTitle = intent.getStringExtra("share_title");
				shareWebPage();
			} else if (intent.hasExtra("link_text")) {
				shareTitle = intent.getStringExtra("share_title");
				linkText = intent.getStringExtra("link_text");
				if (linkText == null) {
					linkText = "";
				}
				shareTextLink();
			}
		} else {
			// 授权账户
			WeiboShareManager.getInstance().clearPendingShare();
			// With no share extras the run only binds an account, so any share deferred earlier is
			// dropped first.
			WeiboShareManager.getInstance().startAuthorization();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("extra_is_processing", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pointing the manager at this instance on every start keeps closeShareFlow aimed at the
		// visible activity.
		WeiboShareManager.getInstance().setActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so the manager stops holding, or trying to finish, a destroyed activity.
		WeiboShareManager.getInstance().setActivity(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Weibo returns share results as a new intent; handleIntent parses it and calls back
		// onResponse.
		super.onNewIntent(intent);

		// 接收微博客户端返回的数据
		WeiboShareManager.getInstance().handleIntent(intent, this);
	}

	/**
	 * 接收微博客户端返回的分享结果
	 *
	 * @param baseResp BaseResponse
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		WeiboShareManager.getInstance().handleShareResponse(baseResp);
	}

	/**
	 * auth
	 *
	 * @param requestCode int
	 * @param resultCode  int
	 * @param data        Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Carries SSO authorization results, which the manager routes to its SsoHandler or parses
		// itself.
		WeiboShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 读取图片并压缩到2M以下
	 */
	private Bitmap loadCompressedBitmap(final String path) {
		// 读取图片
		Bitmap oldBitmap = BitmapFactory.decodeFile(path);
		// 对bitmap进行压缩，压缩到指定大小
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// If the file cannot be decoded, oldBitmap is null and the compress call throws, and each
		// caller's catch block logs it.
		int quality = 100;
		int max = 2 * 1024 * 1024;
		// 图片大小压缩到2M以下
		oldBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Each pass re-encodes at the current quality before lowering it, so the first pass
		// repeats 100 and the lowest quality tried is 20; a picture still above 2097152 bytes at
		// 20 is returned as it is.
		while(out.toByteArray().length > max && quality > 10) {
			// 重置输出流
			out.reset();
			oldBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		}
		// 重新获取Bitmap
		ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
		// The JPEG bytes are decoded into a new Bitmap; the source is recycled next, so callers
		// own only the returned one.
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
		oldBitmap.recycle();
		return newBitmap;
	}

	private void shareVideo() {
		try {
			if (CaldaRenUtil.isValid(coverPath)) {
                // 获取压缩后的封面图
                Bitmap newBitmap = loadCompressedBitmap(coverPath);
				// 生成缩略图
				byte[] thumbData = BitmapUtil.compressToSize(BitmapUtil.scaleToMaxSide(newBitmap, 100), 20000);
				ByteArrayInputStream isBm = new ByteArrayInputStream(thumbData);
				// The thumbnail bytes are turned back into a Bitmap because shareContent passes
				// avatarBitmap to setThumbImage.
				final Bitmap thumbBmp = BitmapFactory.decodeStream(isBm, null, null);

				// 保存到本地缓存文件夹中
				final String imagePath = AppDirectoryHelper.getImagesCachePath() + File.separator + "weibo_cover.jpeg";
				// The cover is saved under one fixed name, so each share overwrites the previous
				// cache file.
				BitmapUtil.saveToFile(newBitmap, imagePath);
				// Only the full-size cover is recycled; thumbBmp stays alive for the share
				// message.
				newBitmap.recycle();

                // 分享内容
                WeiboUserInfo userInfo = new WeiboUserInfo();
                // WeiboUserInfo fields carry the share data here: accessToken holds the title,
                // gender the video URL, openId the saved image path, uid the link text and
                // avatarBitmap the thumbnail. shareContent reads them with the same mapping.
                userInfo.accessToken = shareTitle;
                userInfo.nickname = "";
                // A non-empty gender is what makes shareContent take its video branch.
                userInfo.gender = videoUrl;
				userInfo.avatarBitmap = thumbBmp;

                userInfo.openId = imagePath;
                userInfo.uid = linkText;
                WeiboShareManager.getInstance().shareContent(userInfo);
			} else {
                Logger.catchError(TAG, "share to sina weibo error, cover path is not valid!");
            }
		} catch (Exception e) {
			// 异常记录
			Logger.catchError(TAG, "share to sina weibo error!");
			e.printStackTrace();
		}
	}

	private void shareImage() {
		try {
			if (CaldaRenUtil.isValid(coverPath)) {
				// 获取压缩后的图片
				Bitmap newBitmap = loadCompressedBitmap(coverPath);

				// 保存到本地缓存文件夹中
				final String imagePath = AppDirectoryHelper.getImagesCachePath() + File.separator + "weibo_cover.jpeg";
				BitmapUtil.saveToFile(newBitmap, imagePath);
				newBitmap.recycle();

                // 分享内容
                WeiboUserInfo userInfo = new WeiboUserInfo();
                userInfo.accessToken = shareTitle;
                userInfo.nickname = "";
                // With openId set and gender empty, shareContent builds an image message from the
                // saved JPEG and the title.
                userInfo.openId = imagePath;
                WeiboShareManager.getInstance().shareContent(userInfo);
			} else {
                Logger.catchError(TAG, "share to sina weibo error, cover path is not valid!");
            }
		} catch (Exception e) {
			// 异常记录
			Logger.catchError(TAG, "share to sina weibo error!");
			e.printStackTrace();
		}
	}

	private void shareGif() {
		try {
			if (CaldaRenUtil.isValid(coverPath)) {

				// 分享内容
				WeiboUserInfo userInfo = new WeiboUserInfo();
                userInfo.accessToken = shareTitle;
                userInfo.nickname = "";
                // The path ends with .gif, so shareContent sends it through a system send intent
                // aimed at the Weibo app instead of an SDK message.
                userInfo.openId = coverPath;
                WeiboShareManager.getInstance().shareContent(userInfo);
			} else {
                Logger.catchError(TAG, "share to sina weibo error, cover path is not valid!");
            }
		} catch (Exception e) {
			// 异常记录
			Logger.catchError(TAG, "share to sina weibo error!");
			e.printStackTrace();
		}
	}

	private void shareWebPage() {
		try {
			if (CaldaRenUtil.isValid(webUrl)) {

				// getAppIconResId returns -1 when the package lookup fails, and the icon id is 0
				// when none is set, so both cases stop here.
				if (getAppIconResId() > 0) {
					// 获取应用图标
					Bitmap bmp = BitmapFactory.decodeResource(getResources(), getAppIconResId());

					// 对bitmap进行压缩，压缩到指定大小
					byte[] thumbData = BitmapUtil.compressToSize(BitmapUtil.scaleToMaxSide(bmp, 100), 20000);

					// 生成压缩后的缩略图
					ByteArrayInputStream isBm = new ByteArrayInputStream(thumbData);
					final Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);

					// 保存到本地缓存文件夹中
					final String imagePath = AppDirectoryHelper.getImagesCachePath() + File.separator + "weibo_cover.jpeg";
					// The full-size icon is saved as the shared image, and the compressed copy
					// goes into avatarBitmap.
					BitmapUtil.saveToFile(bmp, imagePath);
					bmp.recycle();

					// 分享内容
					WeiboUserInfo userInfo = new WeiboUserInfo();
					userInfo.accessToken = shareTitle;
					userInfo.nickname = "";
					userInfo.avatarUrl = webUrl;
                    // openId is set and gender is not, so shareContent treats this as an image
                    // share of the icon with the title as text.
                    userInfo.openId = imagePath;
					userInfo.avatarBitmap = newBitmap;
					WeiboShareManager.getInstance().shareContent(userInfo);
				} else {
					Logger.catchError(TAG, "get app icon id failed");
				}
			} else {
                Logger.catchError(TAG, "share to sina weibo error, cover path is not valid!");
            }
		} catch (Exception e) {
			// 异常记录
			Logger.catchError(TAG, "share to sina weibo error!");
			e.printStackTrace();
		}
	}

	private void shareTextLink() {
		try {
			if (CaldaRenUtil.isValid(linkText)) {
				// 分享内容
				WeiboUserInfo userInfo = new WeiboUserInfo();
                userInfo.accessToken = shareTitle;
                // Only the title and link text are set, so shareContent takes its text branch and
                // joins them with a space.
                userInfo.uid = linkText;
                WeiboShareManager.getInstance().shareContent(userInfo);
			} else {
                Logger.catchError(TAG, "share to sina weibo error, cover path is not valid!");
            }
		} catch (Exception e) {
			// 异常记录
			Logger.catchError(TAG, "share to sina weibo error!");
			e.printStackTrace();
		}
	}

	private static int getAppIconResId() {
		// Stays -1 when the package lookup throws.
		int resId = -1;
		try {
			resId = ConfigHolder.getContext().getPackageManager().getApplicationInfo(
					ConfigHolder.getContext().getPackageName(), 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resId;
	}

}
