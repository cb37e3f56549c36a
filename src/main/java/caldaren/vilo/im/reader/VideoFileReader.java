/*
 * Reads video frames from a file through the YoYoAV demuxer. openFile must succeed first. It
 * rounds the frame size down to multiples of 16, derives the target size and loads both into the
 * shared frameInfo. readNextFrame then fills the caller's buffer one frame per call and returns -1
 * for any frame it does not hand over. Every method that touches the demuxer or frameInfo holds
 * one ReentrantLock, so calls from different threads do not interleave.
 */
package caldaren.vilo.im.reader;

import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.YoYoAV;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import re.vilo.framework.logging.Logger;

public class VideoFileReader extends FileReaderBase {
    private String filePath;

    private FileFormatDescriptor formatDescriptor;

    private int alignedWidth, alignedHeight;        //桢尺寸，缩放前
    private int dstWidth, dstHeight;     //缩放后的长度
    private String logTag = "VideoFileReader";

    private Lock lock = new ReentrantLock();

    public int getAlignedWidth() {
        return alignedWidth;
    }

    public int getAlignedHeight() {
        return alignedHeight;
    }

    /**
     * Same value as getAlignedWidth, the source width rounded down to a multiple of 16.
     */
    public int getFrameWidth() {
        return alignedWidth;
    }

    public int getFrameHeight() {
        return alignedHeight;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public int getDstWidth() {
        return dstWidth;
    }

    public int getDstHeight() {
        return dstHeight;
    }

    private int frameSize = 0;
    private double videoDuration = 0;
    private int fps = 0;
    /**
     * Divisor for the target size; nothing here reassigns it, so dstWidth and dstHeight equal the
     * aligned size.
     */
    private float scaleFactor = 1.0f;

    private YoYoAV demuxer = new YoYoAV();

    private boolean loop = true;

    private FrameDataInfo frameInfo = new FrameDataInfo();

    /**
     * Starts at -1 so that a first frame with a non-negative duration value passes the ordering
     * check in readNextFrame.
     */
    private double lastFrameTimestamp = -1;

    //  打开文件
    public int openFile(String fileName) {
        try{
            Logger.catchVerbose(logTag, "openFile, [ " + fileName + "]");
            lock.lock();
            filePath = fileName;
            lastFrameTimestamp = -1;
            // A -1 from initFileDeMuxer is the only failure reported. The early return still
            // unlocks in finally, and filePath and lastFrameTimestamp have already changed by
            // then.
            if (-1 == demuxer.initFileDeMuxer(filePath, 1)) {
                Logger.catchError(logTag, "initFileDeMuxer  failed, " + fileName);
                return -1;
            }
            formatDescriptor = demuxer.getInputFileFormat();
            // A fresh frameInfo replaces the null left by close, so a closed reader can be
            // reopened.
            frameInfo = new FrameDataInfo();

            alignedWidth = formatDescriptor.getWidth();
            alignedHeight = formatDescriptor.getHeight();

            // Example: a width of 1080 leaves remainder 8 and becomes 1072; 1920 is already a
            // multiple and is kept.
            if ((alignedWidth % 16) != 0) {
                alignedWidth -= (alignedWidth % 16);
            }

            if ((alignedHeight % 16) != 0) {
                alignedHeight -= (alignedHeight % 16);
            }

            // 按缩放系数计算缩放后的尺寸
            dstWidth = (int) ((float) alignedWidth / scaleFactor);
            dstHeight = (int) ((float) alignedHeight / scaleFactor);

            if ((dstWidth % 16) != 0) {
                dstWidth -= (dstWidth % 16);
            }

            if ((dstWidth % 16) != 0) {
                dstWidth -= (dstWidth % 16);
            }

            frameSize = (dstWidth * dstHeight * 3) / 2;
            videoDuration = formatDescriptor.getVideoDuration();
            fps = formatDescriptor.getFps();
            // These sizes travel in the frameInfo that readNextFrame hands to readOneVideoFrame.
            frameInfo.setmCropWidth(alignedWidth);
            frameInfo.setmCropHeight(alignedHeight);
            frameInfo.setmDstWidth(dstWidth);
            frameInfo.setmDstHeight(dstHeight);
            Logger.catchWarn(logTag, " videoduration:" + formatDescriptor.getVideoDuration() + " fps:" + formatDescriptor.getFps() + " mVideoSize: " + frameSize
                    + " filepath:" + filePath
                    + " widht: " + alignedWidth + "  height: " + alignedHeight);
        }finally {
            lock.unlock();
        }

        return 0;
    }

    // 设置是否在播放完成之后继续循环播放
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    // 读取下一帧数据,返回帧数据的长度，返回-1表示没有可用的帧
    public int readNextFrame(ByteBuffer data) {
        try {
            lock.lock();
            // A null buffer is rejected before the demuxer is touched.
            if (null == frameInfo || null == data) {
                return -1;
            }
            // 读取一帧数据成功
            if (0 == demuxer.readOneVideoFrame(data, frameInfo, 0)) {
                // 读取帧数据成功,并且是视频帧
                if (0 == frameInfo.getmDataType()) {
                    // 如果当前帧的时间戳不大于上一次时间戳，则此帧数据不能被用上
                    if (frameInfo.getmDuration() <= lastFrameTimestamp) {
                        // A frame whose duration value is not above the last one is dropped but
                        // still becomes the reference: previous 40 and current 40 give -1 and keep
                        // 40.
                        lastFrameTimestamp = frameInfo.getmDuration();
                        return -1;
                    }
                    // 记录当前帧的时间戳
                    lastFrameTimestamp = frameInfo.getmDuration();

                    // 返回当前帧的长度
                    return frameInfo.getmDataLen();

                } else {
                    // 读取帧数据成功,但不是视频帧，则直接跳过返回-1
                    return -1;
                }

            } else {
                // 读取帧数据失败
                if (loop) {
                    // 循环播放则从头开始
                    demuxer.seekVideoFrame(0);
                    // After the seek to the start, this call still returns -1; the next call reads
                    // the first frame.
                    Logger.catchVerbose(logTag, "readNextFrame seek 0");
                } else {
                    return -1;
                }
            }
        } finally {
            lock.unlock();
        }
        return -1;
    }

    public double getFrameDuration() {
        try {
            lock.lock();
            if (null != frameInfo) {
                return frameInfo.getmDuration();
            }
        } finally {
            lock.unlock();
        }

        return -1;
    }

    // 跳转动作
    public void seekTo(double ms) {
       try {
           lock.lock();
           demuxer.seekVideoFrame(ms);
           // Reset so that the first frame after a backward seek is not dropped by the ordering
           // check.
           lastFrameTimestamp = -1;
       } finally {
           lock.unlock();
       }
    }

    // 关闭读取播放动作
    public int close() {
        try{
            Logger.catchWarn(logTag, "deinitFileDeMuxer");
            lock.lock();
            demuxer.deinitFileDeMuxer();
            // These are cleared inside the lock. After close, readNextFrame returns -1 because
            // frameInfo is null.
            formatDescriptor = null;
            frameInfo = null;
        } finally {
            lock.unlock();
        }

        return 0;
    }

}
