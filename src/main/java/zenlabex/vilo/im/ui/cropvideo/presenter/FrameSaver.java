/*
 * Receives decoded frames from YoYoAvUtils and writes each one through the recorder's YoYoAV,
 * while saving up to five snapshots as numbered JPEGs. A snapshot is taken from the first frame
 * whose time reaches the next entry in snapTimes. The first snapshot is also copied to
 * MediaFileSystem.getPaPicPath(videoPath) and announced on EventBus with the video path. The
 * per-frame state lives in fields, so one instance serves one decode from start to end.
 */
package zenlabex.vilo.im.ui.cropvideo.presenter;

import android.graphics.Bitmap;
import android.os.Message;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.message.MessageItem;
import caldaren.vilo.im.takevideomodule.takeNpa.Mp4MuxManager;

import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;


import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

class FrameSaver implements YoYoAvUtils.IDecoderMp4Listener {
    final CropVideoPresenter presenter;
    final Mp4MuxManager recorder;
    final String videoPath;
    final int frameWidth;
    final int frameHeight;

    /**
     * One FrameDataInfo is reused for every frame; only length, type and duration are refilled
     * before each write.
     */
    FrameDataInfo frameInfo;
    double frameTime;
    int snapIndex;
    double[] snapTimes;

    FrameSaver(final CropVideoPresenter presenter, Mp4MuxManager recorder, String videoPath, final int width, final int height) {
        this.presenter = presenter;
        this.recorder = recorder;
        this.videoPath = videoPath;
        this.frameWidth = width;
        this.frameHeight = height;
        frameInfo = new FrameDataInfo();
        frameTime = 0;
        snapIndex = 0;
        // At most one snapshot is saved per frame, so a time jump past two entries takes them on
        // consecutive frames. Example: a frame at 1.0 after one at 0.2 saves index 1, and the next
        // frame saves index 2.
        snapTimes = new double[]{0.0, 0.3, 0.6, 0.9, 1.2};
    }

    @Override
    public int onDecodeProgress(int seq, byte[] data, int length, double time) {
        // The frame is written before the snapshot check, so a failed snapshot never drops the
        // frame.
        frameInfo.setmDataLen(length);
        frameInfo.setmDataType(0);
        frameInfo.setmDuration(time);
        try {
            recorder.getYoYoAV().writeOneFrame(data, frameInfo);
            // An empty videoPath turns snapshots off, while frames are still written.
            if (snapIndex < snapTimes.length && !StringUtils.isEmpty(videoPath) && time >= snapTimes[snapIndex]) {
                // The frame data is read as I420 at the width and height given to the constructor,
                // so those must match the decoder's output.
                Bitmap bitmap = com.vallaria.common.util.BitmapUtil.i420ToBitmap(data, frameWidth, frameHeight);
                String saveJpgName = MediaFileSystem.getGifDirPath(videoPath) + (snapIndex) + ".jpg";
                Logger.catchVerbose(CropVideoPresenter.TAG, "addVideoTrack save pic index: " + snapIndex + "  saveJpgName: " + saveJpgName);
                BitmapUtil.saveToFile(bitmap, saveJpgName);
                // Only the first snapshot is copied and announced, with what 100 and the video
                // path as the message object.
                if (snapIndex == 0) {
                    FileUtils.copyFile(saveJpgName, MediaFileSystem.getPaPicPath(videoPath));
                    EventBus.post(new MessageItem(Message.obtain(null, 100, 0, 0, videoPath)));
                }
                snapIndex++;
            }
        } catch (Exception e) {
            // An exception from writing or copying is logged and decoding goes on; the return
            // value stays 0.
            Logger.catchException(CropVideoPresenter.TAG, e);
        }
        return 0;
    }

    /**
     * This overload carries no frame data and does nothing.
     */
    @Override
    public int onDecodeProgress(int seq) {
        return 0;
    }
}
