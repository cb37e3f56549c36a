/*
 * Builds the list of share channels shown to the user and turns a chosen channel into a share of a
 * finished video or image. getShareTargets and getSimpleShareTargets order the channels, put
 * installed apps first and end with the system chooser entry (type 4). shareVideo and shareImage
 * send type 4 straight to an Android chooser through toShareUri. For other types they fill a
 * ShareInfo with player addresses built from the device id, the last uploaded video id in
 * SharePrefs, the region and a preview size. Videos then go through ShortUrlTask on a background
 * executor before the share runs, while images go directly to the logic-layer ShareHelper of the
 * same name. updateShareTitle refreshes the share texts that those logic-layer shares use.
 */
package zenlabex.vilo.im.ui.share.helper;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.logic.publish.qiniu.QiniuUploadManager;
import zenlabex.vilo.im.logic.publish.qiniu.UploadTaskManager;
import zenlabex.vilo.im.logic.thirdparty.share.ShareInfo;
import zenlabex.vilo.im.logic.thirdparty.instagram.InstagramShare;
import zenlabex.vilo.im.logic.thirdparty.twitter.TwitterShare;
import zenlabex.vilo.im.logic.thirdparty.facebook.FacebookShare;
import zenlabex.vilo.im.logic.thirdparty.line.LineShareManager;
import zenlabex.vilo.im.logic.thirdparty.messenger.MessengerShareManager;
import zenlabex.vilo.im.logic.thirdparty.qq.QQLoginManager;
import zenlabex.vilo.im.logic.thirdparty.weibo.WeiboShareManager;
import zenlabex.vilo.im.logic.thirdparty.weixin.WeixinAuthManager;
import zenlabex.vilo.im.ui.share.SharePrefs;
import zenlabex.vilo.im.ui.share.model.ShareTarget;

import caldaren.vilo.im.editmodule.layoutconst.CropLayoutHelper;
import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;
import re.vilo.framework.utils.ui.job.JobExecutor;

/**
 * Share channel types: 1 Facebook, 2 Instagram, 3 Messenger, 4 more (system chooser),
 * 5 QQ, 6 Weibo, 7 WeChat moments, 8 WeChat, 9 Qzone, 10 Twitter, 11 Line.
 */
public class ShareHelper {

    /**
     * Log tag, also used by ShortUrlTask in this package.
     */
    static final String TAG = "a";

    /**
     * Returns 11 entries whatever is installed: each of the ten app channels once, plus the type 4
     * chooser entry last. Installed channels come first in the locale order, and the rest follow
     * in that same order. Example with English and only Instagram and Line installed: 2, 11, then
     * 1, 10, 3, 8, 7, 6, 5, 9, then 4.
     */
    public static ArrayList<ShareTarget> getShareTargets() {

        ArrayList<ShareTarget> resultList = new ArrayList<>();

        // Maps each type to its display entry. Every type in the order lists below needs a key
        // here, or a null entry would be added to the result.
        HashMap<Integer, ShareTarget> map = new HashMap<>();
        map.put(2, new ShareTarget(2,
                R.drawable.selector_icon_ins, R.string.Instagram));
        map.put(1, new ShareTarget(1,
                R.drawable.selector_icon_facebook, R.string.Facebook));
        map.put(10, new ShareTarget(10,
                R.drawable.selector_icon_twitter, R.string.Twitter));
        map.put(3, new ShareTarget(3,
                R.drawable.selector_icon_messenger, R.string.Messager));
        map.put(8, new ShareTarget(8,
                R.drawable.selector_icon_wechat, R.string.Wechat));
        map.put(7, new ShareTarget(7,
                R.drawable.selector_icon_wechat_moment, R.string.Moments));
        map.put(6, new ShareTarget(6,
                R.drawable.selector_icon_weibo, R.string.Weibo));
        map.put(5, new ShareTarget(5,
                R.drawable.selector_icon_qq, R.string.QQ));
        map.put(9, new ShareTarget(9,
                R.drawable.selector_icon_qq_zone, R.string.Qzone));
        map.put(11, new ShareTarget(11,
                R.drawable.selector_icon_line, R.string.Line));

        // Install state per type. Both WeChat types share one check, and so do QQ and Qzone. Every
        // ordered type needs a key here, because the Boolean is unboxed in the loop below and a
        // missing key would throw a NullPointerException.
        HashMap<Integer, Boolean> shareTargetMap = new HashMap<>();
        shareTargetMap.put(2, InstagramShare.getInstance().isInstalled());
        shareTargetMap.put(1, FacebookShare.getInstance().isInstalled());
        shareTargetMap.put(10, TwitterShare.getInstance().isInstalled());
        shareTargetMap.put(3, MessengerShareManager.getInstance().isMessengerInstalled());
        shareTargetMap.put(8, WeixinAuthManager.getInstance().isWxInstalled());
        shareTargetMap.put(7, WeixinAuthManager.getInstance().isWxInstalled());
        shareTargetMap.put(6, WeiboShareManager.getInstance().isWeiboAvailable());
        shareTargetMap.put(5, QQLoginManager.getInstance().isQQSupportShare());
        shareTargetMap.put(9, QQLoginManager.getInstance().isQQSupportShare());
        shareTargetMap.put(11, LineShareManager.getInstance().isLineInstalled());

        ArrayList<Integer> shareTargetOrders = new ArrayList<>();

        // True only when the language is Chinese and the country is mainland China.
        boolean preferCN = false;
        if (AppConfig.getLanguageCode().equals(Locale.CHINESE.getLanguage())
                && AppConfig.getCountry().equals(Locale.CHINA.getCountry())) {
            preferCN = true;
        }

        if (preferCN) {
            shareTargetOrders.add(8);
            shareTargetOrders.add(7);
            shareTargetOrders.add(6);
            shareTargetOrders.add(5);
            shareTargetOrders.add(9);
            shareTargetOrders.add(2);
            shareTargetOrders.add(1);
            shareTargetOrders.add(10);
            shareTargetOrders.add(11);
            shareTargetOrders.add(3);
        } else {
            // Locale.TRADITIONAL_CHINESE also reports language zh. So any Chinese language setting
            // outside country CN gets this order, and English gets it too.
            if (AppConfig.getLanguageCode().equals(Locale.ENGLISH.getLanguage())
                    || AppConfig.getLanguageCode().equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                shareTargetOrders.add(2);
                shareTargetOrders.add(1);
                shareTargetOrders.add(10);
                shareTargetOrders.add(3);
                shareTargetOrders.add(11);
                shareTargetOrders.add(8);
                shareTargetOrders.add(7);
                shareTargetOrders.add(6);
                shareTargetOrders.add(5);
                shareTargetOrders.add(9);
            } else {
                // All other languages put Line first.
                shareTargetOrders.add(11);
                shareTargetOrders.add(2);
                shareTargetOrders.add(1);
                shareTargetOrders.add(10);
                shareTargetOrders.add(3);
                shareTargetOrders.add(8);
                shareTargetOrders.add(7);
                shareTargetOrders.add(6);
                shareTargetOrders.add(5);
                shareTargetOrders.add(9);
            }
        }

        // Types already placed by the first pass. The second pass adds only the types missing from
        // this set, so each type appears once.
        HashSet<Integer> existTypes = new HashSet<>();
        // first add the installed channels
        for (int type : shareTargetOrders) {

            if (existTypes.contains(type)) {
                // already add
                continue;
            }

            if (shareTargetMap.get(type)) {
                resultList.add(map.get(type));
                existTypes.add(type);
            }
        }
        // then add the non-installed channels
        for (int type : shareTargetOrders) {
            if (!existTypes.contains(type)) {
                resultList.add(map.get(type));
            }
        }

        // The chooser entry is appended after all app channels, regardless of locale or installed
        // apps.
        resultList.add(new ShareTarget(4,
                R.drawable.bg_local_share_more, R.string.More));

        return resultList;
    }

    /**
     * Uses the same two-pass ordering over a fixed six-channel order that ignores locale, giving 7
     * entries with type 4 last. Example with only QQ installed: 5, then 8, 6, 9, 10, 3, then 4.
     */
    public static ArrayList<ShareTarget> getSimpleShareTargets() {

        ArrayList<ShareTarget> resultList = new ArrayList<>();

        HashMap<Integer, ShareTarget> map = new HashMap<>();
        map.put(10, new ShareTarget(10,
                R.drawable.selector_icon_twitter, R.string.Twitter));
        map.put(3, new ShareTarget(3,
                R.drawable.selector_icon_messenger, R.string.Messager));
        map.put(8, new ShareTarget(8,
                R.drawable.selector_icon_wechat, R.string.Wechat));
        map.put(6, new ShareTarget(6,
                R.drawable.selector_icon_weibo, R.string.Weibo));
        map.put(5, new ShareTarget(5,
                R.drawable.selector_icon_qq, R.string.QQ));
        map.put(9, new ShareTarget(9,
                R.drawable.selector_icon_qq_zone, R.string.Qzone));

        HashMap<Integer, Boolean> shareTargetMap = new HashMap<>();
        shareTargetMap.put(10, TwitterShare.getInstance().isInstalled());
        shareTargetMap.put(3, MessengerShareManager.getInstance().isMessengerInstalled());
        shareTargetMap.put(8, WeixinAuthManager.getInstance().isWxInstalled());
        shareTargetMap.put(6, WeiboShareManager.getInstance().isWeiboAvailable());
        shareTargetMap.put(5, QQLoginManager.getInstance().isQQSupportShare());
        shareTargetMap.put(9, QQLoginManager.getInstance().isQQSupportShare());

        ArrayList<Integer> shareTargetOrders = new ArrayList<>();

        // Fixed order: WeChat, QQ, Weibo, Qzone, Twitter, Messenger.
        shareTargetOrders.add(8);
        shareTargetOrders.add(5);
        shareTargetOrders.add(6);
        shareTargetOrders.add(9);
        shareTargetOrders.add(10);
        shareTargetOrders.add(3);

        HashSet<Integer> existTypes = new HashSet<>();
        // first add the installed channels
        for (int type : shareTargetOrders) {

            if (existTypes.contains(type)) {
                // already add
                continue;
            }

            if (shareTargetMap.get(type)) {
                resultList.add(map.get(type));
                existTypes.add(type);
            }
        }
        // then add the non-installed channels
        for (int type : shareTargetOrders) {
            if (!existTypes.contains(type)) {
                resultList.add(map.get(type));
            }
        }

        resultList.add(new ShareTarget(4,
                R.drawable.bg_local_share_more, R.string.More));

        return resultList;
    }

    /**
     * Loads share texts on a background job; ShareTextLoadTask fills the static texts in
     * zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.
     */
    public static void updateShareTitle() {

        ShareTextLoadTask loader = new ShareTextLoadTask();
        // Returns at once. The texts change only when the job finishes, so a share started before
        // then uses the previous values.
        JobExecutor.execute(loader, "updateShareTitle");
    }

    /**
     * @param videoPath videopath
     * @param shareType share type
     */
    public static void shareVideo(String videoPath, int shareType, com.solreno.geometry.ImageSize imageSize) {

        // Type 4 opens the chooser on the current activity. If no activity is current, the call
        // does nothing.
        if (shareType == 4) {
            // show the dialog of more
            Activity activity = NavigationManager.getCurrentActivity();
            if (activity != null) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The chooser gets the final rendered file derived from videoPath, not videoPath
                // itself.
                String path = MediaFileSystem.getFinalVideoPath(videoPath);
                File file = new File(path);
                // Content URI on Android N and later. It is null if building it fails, and that
                // null is still put into the extra.
                Uri shareVideoUri = toShareUri(activity, file);
                // Lets the receiving app read a content URI it did not create.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, shareVideoUri);
                activity.startActivity(Intent.createChooser
                        (share, activity.getString(R.string.publish_share_to)));
            }

        } else {
            // Other types build a ShareInfo here but share nothing directly; ShortUrlTask finishes
            // the work.
            ShareInfo shareInfo = new ShareInfo();

            String filePath = MediaFileSystem.getFinalVideoPath(videoPath);
            // Id of the last uploaded video. It is 0 if none was stored, and that 0 then appears
            // in every address below.
            long lastVid = SharePrefs.getLong("last_uploaded_vid", 0L);
            try {
                // Duration in seconds: the retriever reports milliseconds, so 15300 becomes 15. If
                // the file can't be read or has no duration entry, the exception is logged and
                // duration keeps its default.
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(filePath);
                shareInfo.duration = Long.parseLong(
                        retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;


            } catch (Exception e) {
                Logger.catchException(TAG, e);
            }

            // Unknown types keep channel -1 and an empty channelName, and the share still goes
            // ahead with them.
            String channelName = "";
            int channel = -1;
            if (shareType == 2) {
                channel = 35;
                channelName = "Instagram";
            } else if (shareType == 1) {
                channel = 34;
                channelName = "Facebook";
            } else if (shareType == 10) {
                channel = 31;
                channelName = "Twitter";
            }else if (shareType == 3) {
                channel = 32;
                channelName = "Messenger";
            } else if (shareType == 7) {
                channelName =  "Moment";
                channel = 8;
            } else if (shareType == 8) {
                channelName =  "WeChat";
                channel = 21;
            } else if (shareType == 6) {
                channelName =  "Weibo";
                channel = 19;
            } else if (shareType == 5) {
                channelName =  "QQ";
                channel = 14;
            } else if (shareType == 9) {
                channelName =  "Qzone";
                channel = 5;
            } else if (shareType == 11) {
                channelName =  "Line";
                channel = 33;
            }

            // Query part appended after the video path; for example, a 720 by 1280 size gives
            // &size=720x1280.
            String screenSize = "&size=" + imageSize.width + "x" + imageSize.height;

            // Region from the upload service. The CN branch and the other branch build identical
            // addresses except for the country value.
            String countryCode = UploadTaskManager.getInstance().getRegionCode();

            if (countryCode.equals("CN")) {
                String prefix = "";
                if (AppConfig.isDev) {
                    prefix = "http://wwwtest.sharehost.example/player/?video=";
                } else {
                    prefix = "http://www.sharehost.example/player/?video=";
                }

                // WeChat (8) keeps url as a path relative to the player and carries the country in
                // webPageUrl. Its thumbnail is the _mp_cover image.
                if (shareType == 8) {
                    shareInfo.url = "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid + ".mp4";
                    shareInfo.webPageUrl = "CN";
                    shareInfo.thumbPath = prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid +
                            "_mp_cover.jpg" + "&share_channel=" + channelName +
                            "&country=" + "CN" + screenSize ;
                } else {
                    // Other channels get full player addresses. Example: device id d, last id 42,
                    // Facebook, size 720x1280 gives prefix +
                    // video/d/42.mp4&share_channel=Facebook&country=CN&size=720x1280.
                    shareInfo.url = prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid +
                            ".mp4" + "&share_channel=" + channelName +
                            "&country=" + "CN" + screenSize ;
                    shareInfo.thumbPath = prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid +
                            ".jpg" + "&share_channel=" + channelName +
                            "&country=" + "CN" + screenSize ;
                }
            } else {

                String prefix = "";
                if (AppConfig.isDev) {
                    prefix = "http://wwwtest.sharehost.example/player/?video=";
                } else {
                    prefix = "http://www.sharehost.example/player/?video=";
                }

                // Same layout as the CN branch, with the region code in place of CN.
                if (shareType == 8) {
                    shareInfo.url = "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid + ".mp4";
                    shareInfo.webPageUrl = countryCode;
                    shareInfo.thumbPath = prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid +
                            "_mp_cover.jpg" + "&share_channel=" + channelName +
                            "&country=" + countryCode + screenSize ;
                } else {
                    shareInfo.url = prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid +
                            ".mp4" + "&share_channel=" + channelName +
                            "&country=" + countryCode + screenSize ;
                    shareInfo.thumbPath = prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid +
                            ".jpg"+ "&share_channel=" + channelName +
                            "&country=" + countryCode + screenSize ;
                }
            }

            // The local cover matches the thumbnail kind: the mp cover for WeChat, the filter
            // picture for every other type.
            String coverLocalPath = "";
            if(shareType==8){
                coverLocalPath = MediaFileSystem.getMpCoverPath(videoPath);
            }else{
                coverLocalPath = MediaFileSystem.getFilterPicPath(videoPath);
            }
            // Fresh name beside the cover: dir/cover.jpg at time 1000 gives dir/share_1000.jpg.
            // The file is not written here; ShortUrlTask copies the cover to it.
            String shareCoverPath = FileUtils.getParentPath(coverLocalPath) + "/share_" + System.currentTimeMillis()
                    + "." + FileUtils.getFileExtension(coverLocalPath);
            shareInfo.imagePath = shareCoverPath;

            // Same final file that the chooser branch shares.
            shareInfo.videoPath = MediaFileSystem.getFinalVideoPath(videoPath);


            Logger.catchVerbose(TAG,
                    "duration:" + shareInfo.duration + ", videoUrl:" + shareInfo.url
                            + ", coverUrl:" + shareInfo.thumbPath + ", coverLocalPath:" + shareInfo.imagePath + " size: " + screenSize);

            // The long address is handed to ShortUrlTask separately, because shareInfo.url is
            // replaced by the short one before sharing.
            String videoUrl = shareInfo.url;
            // The short URL lookup and the share itself happen on the executor afterwards. This
            // method returns before anything is shared.
            DatabaseExecutor.execute(new ShortUrlTask(shareType, videoPath, shareInfo, videoUrl, channel),
                    "ZenlabexGetShortURL");

        }

    }

    /**
     * @param videoPath path of the image file
     * @param shareType share type
     */
    public static void shareImage(String videoPath, int shareType) {

        // Type 4 sends the image file unchanged to the chooser, the same way shareVideo does for
        // video.
        if (shareType == 4) {

            // show the dialog of more
            Activity activity = NavigationManager.getCurrentActivity();
            if (activity != null) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                File file = new File(videoPath);
                Uri shareVideoUri = toShareUri(activity, file);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, shareVideoUri);
                activity.startActivity(Intent.createChooser
                        (share, activity.getString(R.string.publish_share_to)));
            }

        } else {
            // Channel ids match those in shareVideo; unknown types keep -1.
            int channel = -1;
            ShareInfo shareInfo = new ShareInfo();
            // Image shares other than WeChat carry only this local path and the channel.
            shareInfo.imagePath = videoPath;
            if (shareType == 2) {
                channel = 35;
            } else if (shareType == 1) {
                channel = 34;
            } else if (shareType == 10) {
                channel = 31;
            }else if (shareType == 3) {
                channel = 32;
            } else if (shareType == 7) {
                channel = 8;
            } else if (shareType == 8) {
                channel = 21;

            } else if (shareType == 6) {
                channel = 19;
            } else if (shareType == 5) {
                channel = 14;
            } else if (shareType == 9) {
                channel = 5;
            } else if (shareType == 11) {
                channel = 33;
            }

            // Only WeChat builds addresses for images, pointing at the uploaded .jpg of the last
            // uploaded id.
            if (shareType == 8) {
                long lastVid = SharePrefs.getLong("last_uploaded_vid", 0L);
                Logger.catchVerbose(TAG, "coverLocalPath:" + shareInfo.imagePath);

                // The preview size comes from the crop layout, since no size is passed in here.
                com.solreno.geometry.ImageSize imageSize = CropLayoutHelper.computePreviewSize();
                String screenSize = "&size=" + imageSize.width + "x" + imageSize.height;

                // Country comes from QiniuUploadManager here, whereas shareVideo asks
                // UploadTaskManager for the region.
                String countryCode = QiniuUploadManager.getInstance().getCountryCode();
                if (countryCode.equals("CN")) {
                    String prefix = "";
                    if (AppConfig.isDev) {
                        prefix = "http://wwwtest.sharehost.example/player/?video=";
                    } else {
                        prefix = "http://www.sharehost.example/player/?video=";
                    }

                    shareInfo.url = "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid + ".jpg";
                    shareInfo.webPageUrl = "CN";
                    // share_channel carries the numeric channel id here, for example 21, where
                    // shareVideo writes a channel name.
                    shareInfo.thumbPath =
                            prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid + ".jpg" +
                                    "&share_channel=" + channel + "&country=" + "CN" + screenSize;
                } else {
                    String prefix = "";
                    if (AppConfig.isDev) {
                        prefix = "http://wwwtest.sharehost.example/player/?video=";
                    } else {
                        prefix = "http://www.sharehost.example/player/?video=";
                    }

                    shareInfo.url = "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid + ".jpg";
                    shareInfo.webPageUrl = countryCode;
                    shareInfo.thumbPath =
                            prefix + "video/" + CaldaRenUtil.getDeviceId() + "/" + lastVid + ".jpg" +
                                    "&share_channel=" + channel + "&country=" + countryCode + screenSize;
                }

                Logger.catchDebug(TAG, "videourl:=" + shareInfo.url + ";coverUrl:=" +
                        shareInfo.thumbPath + ";coverLocalPath:=" + shareInfo.imagePath + ";country:=" +
                        shareInfo.webPageUrl);
            }
            // Every type except the chooser ends here, with url fields set only for WeChat.
            zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shareImage(shareInfo, channel);
        }
    }

    /**
     * Falls back to the number as text, so 12 gives "12". Types 7 and 8 both map to WeChat, while
     * shareVideo tags type 7 as Moment.
     */
    public static String getChannelName(int shareType) {

        String channelName = String.valueOf(shareType);
        if (shareType == 2) {
            channelName = "Instagram";
        } else if (shareType == 1) {
            channelName = "Facebook";
        } else if (shareType == 10) {
            channelName = "Twitter";
        } else if (shareType == 3) {
            channelName = "Messenger";
        } else if (shareType == 11) {
            channelName = "Line";
        } else if (shareType == 7) {
            channelName = "WeChat";
        } else if (shareType == 8) {
            channelName = "WeChat";
        } else if (shareType == 6) {
            channelName = "Weibo";
        } else if (shareType == 5) {
            channelName = "QQ";
        } else if (shareType == 9) {
            channelName = "Qzone";
        } else if (shareType == 4) {
            channelName = "more";
        }

        return channelName;
    }

    /**
     * Returns null for a null file, or when building the URI throws, for example when FileProvider
     * rejects a path outside its configured roots.
     */
    public static Uri toShareUri(Activity activity, File file) {
        try {

            if (file == null) {
                return null;
            }
            // From Android N a file URI passed to another app is refused, so a FileProvider
            // content URI is used instead. Older versions use the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(activity, "zenlabex.fileprovider", file);
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
