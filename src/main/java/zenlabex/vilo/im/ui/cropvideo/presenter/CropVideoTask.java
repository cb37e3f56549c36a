/*
 * Runs the crop as a worker job. It cancels any thumbnail extraction, clamps the selected range to
 * the video length, and works out an output size no larger than 1024 with a width that is a
 * multiple of 16. It then calls doCrop on the presenter and reports the result through the
 * presenter's callback. The timestamp key names the files doCrop writes and, on success, becomes
 * the FaceSession label.
 */
package zenlabex.vilo.im.ui.cropvideo.presenter;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.VideoThumbnailExtractor;

import caldaren.vilo.im.statisticsmodule.StatisticsAgent;

import re.vilo.framework.logging.Logger;

class CropVideoTask extends re.vilo.framework.utils.ui.job.Job {
    final CropVideoPresenter presenter;
    final int currentMargin;
    final int maxMargin;
    CropVideoTask(CropVideoPresenter presenter, final int currentMargin, final int maxMargin) {
        this.presenter = presenter;
        this.currentMargin = currentMargin;
        this.maxMargin = maxMargin;
    }

    @Override
    protected void doWork() {
        String key = MediaFileSystem.createTimestampName();
        VideoThumbnailExtractor.getInstance().cancel();

        // end is computed from the unclamped start. Example: duration 10000, start 8000 and length
        // 5000 give end 10000; start is then pulled back to 5000, so the crop covers 5000 to
        // 10000.
        float end = presenter.cropStart + presenter.cropLength;
        if (end > presenter.duration) {
            end = presenter.duration;
        }

        if (presenter.cropLength > presenter.duration) {
            presenter.cropLength = presenter.duration;
        }
        if (presenter.cropStart > presenter.duration - presenter.cropLength) {
            presenter.cropStart = presenter.duration - presenter.cropLength;
        }

        int width = presenter.videoWidth;
        int height = presenter.videoHeight;
        // For a quarter-turn rotation the output takes the displayed orientation, so width and
        // height swap.
        if (presenter.rotation == 90 || presenter.rotation == 270) {
            height = presenter.videoWidth;
            width = presenter.videoHeight;
        }

        int cropX = 0;
        int cropY = 0;
        // The crop rectangle is the whole unrotated source frame.
        int cropWidth = presenter.videoWidth;
        int cropHeight = presenter.videoHeight;
        {
            // The longer side is capped at 1024 and the aspect ratio is kept: 1920x1080 becomes
            // 1024x576.
            if (width > 1024 || height > 1024) {
                if (width > height) {
                    height = height * 1024 / width;
                    width = 1024;
                } else {
                    width = width * 1024 / height;
                    height = 1024;
                }
            }
        }
        // shrink the width to a multiple of 16 and scale the height along
        int offset = 0;
        // Example: 540x960 gives offset 12, so the width becomes 528 and the height becomes 938,
        // which is already even.
        while ((width - offset) % 16 != 0) {
            offset++;
        }
        width -= offset;
        height = (int) (height * width * 1.0f / (width + offset));
        if (height % 2 != 0) {
            height += 1;
        }

        Logger.catchVerbose(CropVideoPresenter.TAG, "mCropStartTime:" + presenter.cropStart + ", endTime:" + end);
        Logger.catchVerbose(CropVideoPresenter.TAG, "dstWidth:" + (width) + ", dstHeight:" + (height)
                + ", currentMargin:" + currentMargin + ", maxMargin:" + maxMargin + ", dstCropX:"
                + cropX + ", dstCropY:" + cropY + ", dstCropWidth:" + cropWidth + ", dstCropHeight:"
                + cropHeight + ", rotation:" + presenter.rotation);

        presenter.cropping = false;
        // cropStart and end are divided by 1000 before they reach doCrop.
        if (presenter.doCrop(presenter.path, presenter.cropStart / 1000.0, end / 1000.0, presenter.rotation, cropX, cropY, cropWidth,
                cropHeight, width, height, key)) {
            FaceSession.getInstance().setLabel(key);
            FaceSession.getInstance().getLabel();
            if (CaldaRenUtil.isValid(TieGroupState.getInstance().getGroup())) {
                StatisticsAgent.reportWithPairs(21303, "group", TieGroupState.getInstance().getGroup().getGroup_id() + "");
            }
            Logger.logDebug("jdoe showCropFinish------------------------------------------------");
            presenter.callback.onEditReady("", null);
        } else {
            presenter.callback.onCropFailed();
        }
    }
}
