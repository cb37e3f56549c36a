/*
 * Background job that shrinks an image to a small JPEG and uploads it through a new
 * QiniuUploadManager rather than the shared one. It first copies the statistics fields (bizType,
 * channel, group, sticker, country) onto that manager so its reportStatistics call can use them.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import android.graphics.Bitmap;
import android.widget.ImageView;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.ui.job.Job;

final class ImageUploadTask extends Job {
    String country;
    String groupId;
    String imagePath;
    String shareChannel;
    String stickerId;
    int bizType;

    ImageUploadTask() {
    }

    @Override
    protected void doWork() {
        QiniuUploadManager manager = new QiniuUploadManager(BaseApplication.getAppContext(), "PublicQiniuUploadManager");
        manager.bizType = bizType;
        manager.shareChannel = shareChannel;
        manager.groupId = groupId;
        manager.stickerId = stickerId;
        manager.country = country;
        // Decodes at about 100x100 in RGB_565, then scales with CENTER_INSIDE into a 100x100 box
        // before the result is written to the image cache under a millisecond-stamped name.
        Bitmap resizedImage = BitmapUtil.decodeFileWithConfig(imagePath, Bitmap.Config.RGB_565, 100, 100);
        resizedImage = BitmapUtil.scaleToFill(resizedImage, 100.0F, 100.0F, ImageView.ScaleType.CENTER_INSIDE, true);
        String resizedImagePath = AppDirectoryHelper.getImagesCachePath() + "/" + System.currentTimeMillis() + ".jpg";
        BitmapUtil.saveToFile(resizedImage, resizedImagePath);
        // startUpload must run first, because it picks the region and stores the paths;
        // beginUpload only queues message 3 while the state is still 0. The cover path passed here
        // is empty.
        manager.startUpload(resizedImagePath, "");
        manager.beginUpload();
    }
}
