/*
 * Background job that prepares the cover file for a video share and swaps the long player address
 * for a short one before handing the share to the logic-layer ShareHelper. doWork copies the cover
 * to the fresh path chosen by ShareHelper.shareVideo and requests the short code. onSuccess then
 * either shares or posts an upload-progress event carrying the error. WeChat (type 8) skips the
 * short URL and shares its relative url unchanged.
 */
package zenlabex.vilo.im.ui.share.helper;

import com.vallaria.protocol.IntStringMessageTwo;

import zenlabex.vilo.im.logic.publish.qiniu.BaseAckWrap;
import zenlabex.vilo.im.logic.publish.qiniu.EventUploaderProgress;
import zenlabex.vilo.im.logic.shorturl.ShortUrlRequest;
import zenlabex.vilo.im.logic.thirdparty.share.ShareInfo;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.Job;

final class ShortUrlTask extends Job {

    final int shareType;
    final String sourcePath;
    final ShareInfo shareInfo;
    /**
     * Long address sent to the shortener, kept apart because shareInfo.url is overwritten on
     * success.
     */
    final String videoUrl;
    final int channelId;
    String shortUrl;
    String errorMessage;
    /**
     * Starts true so the WeChat early returns count as success.
     */
    boolean success = true;


    ShortUrlTask(int shareType, String videoPath, ShareInfo shareInfo, String videoUrl, int channel) {
        this.shareType = shareType;
        this.sourcePath = videoPath;
        this.shareInfo = shareInfo;
        this.videoUrl = videoUrl;
        this.channelId = channel;
    }

    @Override
    protected void doWork() {

        try {
            // WeChat shares the uploaded video directly, no short url is needed
            if(shareType==8){
                String mpCover = MediaFileSystem.getMpCoverPath(sourcePath);
                // Copies the cover to the share_ name picked by shareVideo.
                FileUtils.copyFile(mpCover,shareInfo.imagePath);
                shortUrl = shareInfo.url;
                return;
            }

            String filterPic = MediaFileSystem.getFilterPicPath(sourcePath);
            FileUtils.copyFile(filterPic,shareInfo.imagePath);
        } catch (Exception e) {

            // If the copy fails, imagePath falls back to the original cover so the share still has
            // an image.
            if(shareType==8){
                shareInfo.imagePath = MediaFileSystem.getMpCoverPath(sourcePath);
                shortUrl = shareInfo.url;
                return;
            }

            shareInfo.imagePath = MediaFileSystem.getFilterPicPath(sourcePath);
        }
        ShortUrlRequest<IntStringMessageTwo> seq =
                new ShortUrlRequest<>();

        Logger.catchDebug(ShareHelper.TAG, "getShortURL:req:" + videoUrl);

        seq.requestShortUrl(videoUrl);
        BaseAckWrap wrapper = seq.fetchShortUrl();

        // A short code is used only when the reply is available and holds a string that
        // CaldaRenUtil.isValid accepts. Otherwise errorMessage records the reply's int value.
        if (wrapper.isAvailable() &&

                ((IntStringMessageTwo) wrapper.ack).hasStringValue()) {
            String suffixCheck = ((IntStringMessageTwo) wrapper.ack).getStringValue();

            if (CaldaRenUtil.isValid((Object) suffixCheck)) {
                String domain = "";
                if (AppConfig.isDev) {
                    domain = "http://wwwtest.sharehost.example/S";
                } else {
                    domain = "http://www.sharehost.example/S";
                }


                // The returned code is appended directly after the /S prefix.
                shortUrl = domain + suffixCheck;
                success = true;

            } else {
                success = false;
                errorMessage = "shortUrl_suffix is invalid:" + ((IntStringMessageTwo) wrapper.ack).getIntValue();
            }
        } else {
            errorMessage = "getShortURL error:" + ((IntStringMessageTwo) wrapper.ack).getIntValue();
            Logger.catchDebug(ShareHelper.TAG, errorMessage);
            success = false;
        }
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        // Reads the fields that doWork set.
        if (success) {
            shareInfo.url = shortUrl;
            Logger.catchDebug(ShareHelper.TAG, "shortURL:" + shortUrl);
            zenlabex.vilo.im.logic.thirdparty.share.ShareHelper.shareVideo(shareInfo, channelId);
        } else {
            // On failure nothing is shared; the error goes out as an EventUploaderProgress with
            // progress 100.
            EventBus.post(
                    new EventUploaderProgress(
                            errorMessage, true, false, 100));
        }
    }
}
