/*
 * Routes a finished video or image to a social channel picked by an integer share type, and builds
 * the caption and cover art each channel needs. shareVideo and shareImage switch on the type and
 * call one per-channel method. That method reads paths and urls from a ShareInfo, picks a caption
 * through getShareText, and either starts a channel activity with intent extras or hands a data
 * object to a channel singleton. Captions live in public static fields shared by every caller,
 * with a lazily built fallback list. For WeChat video shares, createShareImage stamps a play icon
 * and duration label onto the cover and caches it, and shareToWeixin then shrinks a thumbnail.
 */
package zenlabex.vilo.im.logic.thirdparty.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.logic.thirdparty.twitter.TwitterShare;
import zenlabex.vilo.im.logic.thirdparty.twitter.TwitterShareData;
import zenlabex.vilo.im.logic.thirdparty.messenger.MessengerActivity;
import zenlabex.vilo.im.logic.thirdparty.qq.QQActivity;
import zenlabex.vilo.im.logic.thirdparty.weibo.WeiboActivity;
import zenlabex.vilo.im.logic.thirdparty.weixin.WeixinAuthManager;
import zenlabex.vilo.im.logic.thirdparty.weixin.WeixinUserInfo;
import zenlabex.vilo.im.logic.thirdparty.instagram.InstagramShare;
import zenlabex.vilo.im.logic.thirdparty.instagram.InstagramShareData;
import zenlabex.vilo.im.logic.thirdparty.facebook.FacebookShare;
import zenlabex.vilo.im.logic.thirdparty.facebook.FacebookShareData;
import zenlabex.vilo.im.logic.thirdparty.line.LineShareData;
import zenlabex.vilo.im.logic.thirdparty.line.LineShareManager;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;

public class ShareHelper {

    /**
     * Filled lazily by getShareText with one default caption whenever CaldaRenUtil.isValid rejects
     * it, then drawn from at random; callers may assign their own list.
     */
    public static ArrayList<String> fallbackTexts;
    /**
     * Captions come in pairs that getShareText selects by share type, with the first of each pair
     * used when primary is true; chineseHashtagText takes precedence for type 19 in
     * BeautyManager's second mode.
     */
    public static String shortShareText = "Check out this artistic style video I made with Zenlabex！";
    public static String shareText = "Check out this artistic style video I made with Zenlabex！";
    public static String hashtagLongText = "Check out this artistic style video I made with Zenlabex！Made by #Zenlabex# @ZenlabexApp";
    public static String hashtagShareText = "Check out this artistic style video I made with Zenlabex！Made by #Zenlabex# @ZenlabexApp";
    public static String shortStyleText = "Check out this artistic style video I made with Zenlabex！";
    public static String styleText = "Check out this artistic style video I made with Zenlabex！";
    public static String chineseHashtagText = "#全民拍天空# by #Zenlabex# @ZenlabexApp";
    /**
     * Tag passed to Logger.catchError when a WeChat share throws.
     */
    private static final String logTag = "a";

    /**
     * Types 5, 14 and 18 use the share pair, 19 the hashtag pair, and 7, 8, 21, 31, 32 and 33 the
     * style pair. Any other type, such as 34 or 35, drops through to the fallback list, as does a
     * chosen caption that CaldaRenUtil.isValid rejects.
     */
    public static String getShareText(int shareType, boolean primary) {
        switch (shareType) {
            case 5:
            case 14:
            case 18:
                if (primary) {
                    if (CaldaRenUtil.isValid((Object) shortShareText)) {
                        return shortShareText;
                    }
                } else if (CaldaRenUtil.isValid((Object) shareText)) {
                    return shareText;
                }
                break;
            case 19:
                // The mode check runs before primary is looked at, so in mode two the Chinese
                // hashtag text wins for both primary and secondary calls.
                if (BeautyManager.getInstance().isModeTwo() && CaldaRenUtil.isValid((Object) chineseHashtagText)) {
                    return chineseHashtagText;
                }
                if (primary) {
                    if (CaldaRenUtil.isValid((Object) hashtagLongText)) {
                        return hashtagLongText;
                    }
                } else if (CaldaRenUtil.isValid((Object) hashtagShareText)) {
                    return hashtagShareText;
                }
                break;
            case 7:
            case 8:
            case 21:
            case 31:
            case 32:
            case 33:
                if (primary) {
                    if (CaldaRenUtil.isValid((Object) shortStyleText)) {
                        return shortStyleText;
                    }
                } else if (CaldaRenUtil.isValid((Object) styleText)) {
                    return styleText;
                }
                break;
            default:
                break;
        }
        // Rebuilt only when the list fails the validity check, so a list set from outside is kept
        // as is.
        if (!CaldaRenUtil.isValid(fallbackTexts)) {
            fallbackTexts = new ArrayList<>();
            fallbackTexts.add("Check out this artistic style video I made with Zenlabex！");
        }
        // A fresh Random seeded with the clock yields 0 to 99, reduced modulo the list size. With
        // the single default entry the index is always 0; with three entries a draw of 47 picks
        // index 2.
        int randomValue = new Random(System.currentTimeMillis()).nextInt(100);
        return fallbackTexts.get(randomValue % fallbackTexts.size());
    }

    /**
     * Plain delegate to getShareText, so both names return the same caption for the same
     * arguments; several image paths call this name.
     */
    public static String getShareTextCopy(int shareType, boolean primary) {
        return getShareText(shareType, primary);
    }

    /**
     * Types 5 and 14 go to QQ (14 sends the file directly to a friend), 8 and 21 to WeChat (21 as
     * a mini program with a generated cover), and 19 to Weibo. Type 31 goes to Twitter, 32 to
     * Messenger, 33 to Line, 34 to Facebook and 35 to Instagram; other types do nothing. Being
     * static synchronized, this and shareImage never run at the same time.
     */
    public static synchronized void shareVideo(ShareInfo shareInfo, int shareType) {
        switch (shareType) {
            case 5:
                shareVideoToQq(shareInfo, false);
                break;
            case 8:
                shareToWeixin(shareInfo, false);
                break;
            case 14:
                shareVideoToQq(shareInfo, true);
                break;
            case 19:
                shareToWeibo(shareInfo);
                break;
            case 21:
                shareToWeixin(shareInfo, true);
                break;
            case 34:
                shareVideoToFacebook(shareInfo);
                break;
            case 35:
                shareVideoToThirdParty(shareInfo);
                break;
            case 31:
                sharePostVideo(shareInfo);
                break;
            case 32:
                shareVideoToMessenger(shareInfo);
                break;
            case 33:
                shareVideoToLine(shareInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Same type table as shareVideo, except that WeChat types 8 and 21 go to shareLinkToWeixin,
     * which sends the image path without building a cover, and both QQ types go through
     * QQActivity.
     */
    public static synchronized void shareImage(ShareInfo shareInfo, int shareType) {
        switch (shareType) {
            case 5:
                shareImageToQq(shareInfo, false);
                break;
            case 8:
                shareLinkToWeixin(shareInfo, false);
                break;
            case 14:
                shareImageToQq(shareInfo, true);
                break;
            case 19:
                shareImageToWeibo(shareInfo);
                break;
            case 21:
                shareLinkToWeixin(shareInfo, true);
                break;
            case 34:
                shareImageToFacebook(shareInfo);
                break;
            case 35:
                shareImageToThirdParty(shareInfo);
                break;
            case 31:
                sharePostImage(shareInfo);
                break;
            case 32:
                shareImageToMessenger(shareInfo);
                break;
            case 33:
                shareImageToLine(shareInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of background with overlay drawn centred on top.
     * Background is left for the caller to recycle, while overlay is recycled here and must not be
     * used afterwards.
     */
    public static Bitmap overlayBitmap(Bitmap background, Bitmap overlay) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), config);
        Canvas canvas = new Canvas(result);
        float left = 0.0f;
        float top = 0.0f;
        Paint paint = null;
        canvas.drawBitmap(background, left, top, paint);
        // Integer division places the overlay: a 720x1280 background and a 120x120 icon give an
        // offset of (300, 580). An overlay larger than the background gets a negative offset and
        // is cropped on each side.
        canvas.drawBitmap(overlay,
                (background.getWidth() - overlay.getWidth()) / 2, (
                        background.getHeight() - overlay.getHeight()) / 2,
                paint);
        canvas.save(31);
        canvas.restore();
        overlay.recycle();
        return result;
    }

    /**
     * Copies source into a new bitmap of the same size and draws text in bold white near the
     * bottom-right corner; source itself is not recycled here.
     */
    public static Bitmap drawWatermark(Bitmap source, String text) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(width,
                height, config);
        Canvas canvas = new Canvas(
                result);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        Rect sourceRect = new Rect(0, 0,
                source.getWidth(),
                source.getHeight());
        Rect targetRect = new Rect(0, 0, width, height);
        // Source and target rects both cover the full bitmap at the same size, so the copy
        // involves no scaling.
        canvas.drawBitmap(source, sourceRect, targetRect, bitmapPaint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // Text size scales with width at 25 px per 500 px, so a 1000 px wide image gets 50 px
        // text.
        float textSize = width * 25.0F / 500.0F;
        textPaint.setTextSize(textSize);
        Typeface typeface = Typeface.DEFAULT_BOLD;
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.WHITE);
        // The text starts 80 px from the right edge, or further left when the label is wider, so
        // it ends at least 20 px inside the edge.
        float textX = Math.min(width - 80, width - textPaint.measureText(text) - 20);
        // The text baseline sits 20 px above the bottom edge.
        canvas.drawText(text, textX, height - 20, textPaint);
        canvas.save(31);
        canvas.restore();
        return result;
    }

    /**
     * Builds a cover at targetPath from the image at sourcePath, with the play icon centred and
     * label stamped as a watermark, saved as JPEG at quality 50. If the file exists and overwrite
     * is false, the existing path comes back without any decoding.
     */
    public static String createShareImage(String sourcePath, String targetPath, String label, boolean overwrite) {
        File file = new File(targetPath);
        boolean exists = file.exists();
        if ((exists) && (!overwrite)) {
            return targetPath;
        }
        // Clears any earlier cover so that, when overwrite is true, the file is rebuilt from
        // scratch.
        file.delete();
        Bitmap source = BitmapFactory.decodeFile(sourcePath);
        int playIcon = R.drawable.we_chat_share_play;
        // The icon bitmap is recycled inside overlayBitmap, so only the other three bitmaps are
        // released below.
        Bitmap iconBitmap = BitmapFactory.decodeResource(ConfigHolder.getContext().getResources(), playIcon);
        Bitmap overlaid = overlayBitmap(source, iconBitmap);
        Bitmap watermarked = drawWatermark(overlaid, label);
        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            watermarked.compress(compressFormat, 50, stream);
            stream.close();
        } catch (Exception e) {
            // A failed write is only logged and the absolute path is still returned, so the result
            // alone does not show whether the file was written.
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Recycling in finally frees the three full-size bitmaps whether or not the write
            // succeeded.
            source.recycle();
            overlaid.recycle();
            watermarked.recycle();
        }
        return file.getAbsolutePath();
    }

    /**
     * Sends an image card to WeChat, either as an ordinary share or, when miniProgram is true, as
     * a mini program card whose cover carries a play icon and duration label. Both paths write a
     * full-quality copy to the images cache and build a byte thumbnail. They then pack caption,
     * urls and images into a WeixinUserInfo for WeixinAuthManager.
     */
    public static void shareToWeixin(ShareInfo shareInfo, boolean miniProgram) {
        BufferedOutputStream stream = null;
        Bitmap bitmap = null;
        try {
            if (miniProgram) {
                // The cover is cached beside the source by appending a suffix to its path, so
                // repeat shares of the same image reuse it.
                File coverFile = new File(shareInfo.imagePath + "weixin");
                if (!coverFile.exists()) {
                    // Pads the seconds to two digits: a duration of 7 gives the label 00:07 and 45
                    // gives 00:45.
                    if (shareInfo.duration >= 10) {
                        createShareImage(shareInfo.imagePath, coverFile.getAbsolutePath(), "00:" + shareInfo.duration, false);
                    } else {
                        createShareImage(shareInfo.imagePath, coverFile.getAbsolutePath(), "00:0" + shareInfo.duration, false);
                    }
                }
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(coverFile)));
            } else {
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(shareInfo.imagePath)));
            }
            if (bitmap != null) {
                // Fixed file name, so each share overwrites the previous temp copy.
                String tempPath = AppDirectoryHelper.getImagesCachePath() + "/temp_weixin.jpg";
                int quality = 100;
                try {
                    stream = new BufferedOutputStream(new FileOutputStream(new File(tempPath)));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Lower the JPEG quality until the thumbnail is under 20 KB or quality reaches 5
                ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbStream);
                // The check works in whole kilobytes, so 20480 bytes or more triggers another
                // pass. Quality then steps through 95, 90 and so on, stopping after the pass at 5
                // even if the thumbnail is still large, for at most 19 recompressions.
                while (thumbStream.toByteArray().length / 1024 >= 20) {
                    thumbStream.reset();
                    quality -= 5;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, thumbStream);
                    if (quality == 5) {
                        break;
                    }
                }
                String text;
                if (miniProgram) {
                    text = getShareText(21, true);
                } else {
                    text = getShareText(8, true);
                }
                // The WeixinUserInfo fields carry share data: name holds the caption, province the
                // share url, headImageUrl the temp file and headImageBytes the thumbnail. For mini
                // programs, country and unionId carry thumbPath and webPageUrl.
                WeixinUserInfo weixinInfo = new WeixinUserInfo();
                weixinInfo.name = text;
                weixinInfo.city = "";
                weixinInfo.province = shareInfo.url;
                weixinInfo.headImageUrl = tempPath;
                weixinInfo.headImageBytes = thumbStream.toByteArray();
                weixinInfo.miniProgram = miniProgram;
                weixinInfo.valid = true;
                if (miniProgram) {
                    weixinInfo.miniProgramUserName = shareInfo.miniProgramUserName;
                    weixinInfo.miniProgramPath = shareInfo.miniProgramPath;
                    weixinInfo.country = shareInfo.thumbPath;
                    weixinInfo.unionId = shareInfo.webPageUrl;
                    WeixinAuthManager.getInstance().shareMiniProgram(weixinInfo);
                } else {
                    WeixinAuthManager.getInstance().shareContent(weixinInfo);
                    weixinInfo.miniProgramPath = shareInfo.miniProgramPath;
                }
            }
        } catch (Exception e) {
            Logger.catchError(logTag, "share to weixin error!");
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The decoded bitmap is released even when compression or the share call throws.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Image path for WeChat: no cover or thumbnail is built, and the image path goes to
     * WeixinAuthManager as headImageUrl. A null shareInfo returns at once; other failures are
     * logged with the same tag as shareToWeixin.
     */
    public static void shareLinkToWeixin(ShareInfo shareInfo, boolean miniProgram) {
        if (shareInfo == null) {
            return;
        }
        try {
            String text;
            if (miniProgram) {
                text = getShareTextCopy(21, true);
            } else {
                text = getShareTextCopy(8, true);
            }
            WeixinUserInfo weixinInfo = new WeixinUserInfo();
            weixinInfo.name = text;
            weixinInfo.city = "";
            weixinInfo.province = "";
            weixinInfo.headImageUrl = shareInfo.imagePath;
            weixinInfo.miniProgram = miniProgram;
            if (miniProgram) {
                weixinInfo.miniProgramUserName = shareInfo.miniProgramUserName;
                weixinInfo.miniProgramPath = shareInfo.miniProgramPath;
                // Only mini program cards carry the share url; ordinary shares keep province
                // empty.
                weixinInfo.province = shareInfo.url;
                WeixinAuthManager.getInstance().shareMiniProgram(weixinInfo);
            } else {
                WeixinAuthManager.getInstance().shareContent(weixinInfo);
            }
        } catch (Exception e) {
            Logger.catchError(logTag, "share to weixin error!");
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Launches WeiboActivity with the type 19 caption and the share url. The intent is built on
     * the config context but started from the activity ActivityHolder reports as current.
     */
    public static void shareToWeibo(ShareInfo shareInfo) {
        Intent intent = new Intent();
        intent.setClass(ConfigHolder.getContext(), WeiboActivity.class);
        intent.putExtra("share_title", getShareText(19, true));
        intent.putExtra("link_text", shareInfo.url);
        ActivityHolder.currentActivity().startActivity(intent);
    }

    /**
     * Image variant of the Weibo share, which sends the cover path in place of a link.
     */
    public static void shareImageToWeibo(ShareInfo shareInfo) {
        Intent intent = new Intent();
        intent.setClass(ConfigHolder.getContext(), WeiboActivity.class);
        String text = getShareTextCopy(19, true);
        intent.putExtra("cover_path", shareInfo.imagePath);
        intent.putExtra("share_title", text);
        ActivityHolder.currentActivity().startActivity(intent);
    }

    /**
     * With sendToFriend true, sends the video file through a system share intent aimed at QQ;
     * otherwise launches QQActivity with url, cover path and caption. The friend branch does
     * nothing when no current activity is known.
     */
    public static void shareVideoToQq(ShareInfo shareInfo, boolean sendToFriend) {
        if (sendToFriend) {
            Activity activity = ActivityHolder.currentActivity();
            if (activity != null) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                // The Uri comes from the same-named helper in the ui share package, not from this
                // class.
                Uri uri = zenlabex.vilo.im.ui.share.helper.ShareHelper.toShareUri(activity, new File(shareInfo.videoPath));
                Logger.catchError("shareurl1", uri.toString());
                intent.putExtra("android.intent.extra.SUBJECT", getShareText(14, true));
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.putExtra("android.intent.extra.TEXT", getShareText(14, true));
                boolean found = false;
                // Takes the first resolved activity whose package starts with the QQ prefix and
                // pins the intent to that component.
                for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if (resolveInfo.activityInfo.packageName.startsWith("com.tencent.mobileqq")) {
                        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        found = true;
                        break;
                    }
                }
                if (found) {
                    activity.startActivity(intent);
                } else {
                    // With no match, the intent is limited to the QQ package by name and given
                    // read access to the Uri; setFlags replaces any flags set earlier.
                    intent.setPackage("com.tencent.mobileqq");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                }
                SharingChannel.saveSharingChannel("Twitter");
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(ConfigHolder.getContext(), QQActivity.class);
            intent.putExtra("share_title", getShareText(5, true));
            intent.putExtra("video_url", shareInfo.url);
            intent.putExtra("pic_path", shareInfo.imagePath);
            intent.putExtra("is_send_to_friend", sendToFriend);
            ActivityHolder.currentActivity().startActivity(intent);
        }
    }

    public static void shareImageToQq(ShareInfo shareInfo, boolean sendToFriend) {
        Intent intent = new Intent();
        intent.setClass(ConfigHolder.getContext(), QQActivity.class);
        intent.putExtra("share_title", getShareTextCopy(5, true));
        intent.putExtra("pic_path", shareInfo.imagePath);
        intent.putExtra("is_send_to_friend", sendToFriend);
        ActivityHolder.currentActivity().startActivity(intent);
    }

    /**
     * Hands the video path and the type 31 caption to TwitterShare.
     */
    public static void sharePostVideo(ShareInfo shareInfo) {
        TwitterShareData twitterShareData = new TwitterShareData();
        String text = getShareText(31, true);
        twitterShareData.videoPath = shareInfo.videoPath;
        twitterShareData.text = text;
        TwitterShare.getInstance().share(twitterShareData);
    }

    /**
     * Image variant of sharePostVideo, setting imagePath in place of videoPath.
     */
    public static void sharePostImage(ShareInfo shareInfo) {
        TwitterShareData twitterShareData = new TwitterShareData();
        String text = getShareTextCopy(31, true);
        twitterShareData.imagePath = shareInfo.imagePath;
        twitterShareData.text = text;
        TwitterShare.getInstance().share(twitterShareData);
    }

    /**
     * Uses NavigationManager's current activity, unlike the Weibo and QQ paths, and skips the
     * share when there is none. The intent is built on the application instance but started from
     * that activity.
     */
    public static void shareVideoToMessenger(ShareInfo shareInfo) {
        Activity activity = NavigationManager.getCurrentActivity();
        if (activity != null) {
            String text = getShareText(32, true);
            Intent intent = new Intent(ZenlabexApp.getInstance(), MessengerActivity.class);
            intent.putExtra("video_url", shareInfo.videoPath);
            intent.putExtra("share_title", text);
            activity.startActivity(intent);
        }
    }

    /**
     * Image variant; the path goes in image_path in place of video_url.
     */
    public static void shareImageToMessenger(ShareInfo shareInfo) {
        Activity activity = NavigationManager.getCurrentActivity();
        if (activity != null) {
            String text = getShareText(32, true);
            Intent intent = new Intent(ZenlabexApp.getInstance(), MessengerActivity.class);
            intent.putExtra("image_path", shareInfo.imagePath);
            intent.putExtra("share_title", text);
            activity.startActivity(intent);
        }
    }

    /**
     * Only the video path and the type 33 caption are set on the data handed to LineShareManager.
     */
    public static void shareVideoToLine(ShareInfo shareInfo) {
        String text = getShareText(33, true);
        LineShareData lineShareData = new LineShareData();
        lineShareData.videoPath = shareInfo.videoPath;
        lineShareData.text = text;
        LineShareManager.getInstance().sendToLine(lineShareData);
    }

    /**
     * Image variant of the Line share, setting imagePath in place of videoPath.
     */
    public static void shareImageToLine(ShareInfo shareInfo) {
        String text = getShareText(33, true);
        LineShareData lineShareData = new LineShareData();
        lineShareData.imagePath = shareInfo.imagePath;
        lineShareData.text = text;
        LineShareManager.getInstance().sendToLine(lineShareData);
    }

    /**
     * Facebook shares pass only a path; no caption is set on the data object.
     */
    public static void shareVideoToFacebook(ShareInfo shareInfo) {
        FacebookShareData facebookShareData = new FacebookShareData();
        facebookShareData.videoPath = shareInfo.videoPath;
        FacebookShare.getInstance().share(facebookShareData);
    }

    /**
     * Image variant of the Facebook share.
     */
    public static void shareImageToFacebook(ShareInfo shareInfo) {
        FacebookShareData facebookShareData = new FacebookShareData();
        facebookShareData.imagePath = shareInfo.imagePath;
        FacebookShare.getInstance().share(facebookShareData);
    }

    /**
     * Type 35 goes to InstagramShare with only videoPath set and no caption.
     */
    public static void shareVideoToThirdParty(ShareInfo shareInfo) {
        InstagramShareData instagramShareData = new InstagramShareData();
        instagramShareData.videoPath = shareInfo.videoPath;
        InstagramShare.getInstance().share(instagramShareData);
    }

    /**
     * Image variant of the Instagram share.
     */
    public static void shareImageToThirdParty(ShareInfo shareInfo) {
        InstagramShareData instagramShareData = new InstagramShareData();
        instagramShareData.imagePath = shareInfo.imagePath;
        InstagramShare.getInstance().share(instagramShareData);
    }
}
