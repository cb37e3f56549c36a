/*
 * Drives the video-cropping screen. It loads a video's metadata, builds a strip of thumbnail
 * images in batches, and decodes the chosen time range into a new MP4 together with an audio WAV.
 * Loading runs as LoadVideoInfoTask on JobExecutor, which fills the metadata fields and calls
 * generateThumbs. Thumbnail batches are then chained through ThumbCallback, which marks thumbReady
 * entries and posts MSG_LOAD_THUMB back to this message loop until no unready slot is left.
 * cropVideo hands off to CropVideoTask, which clamps the range and calls doCrop, where
 * extractAudio and then extractVideo feed an Mp4MuxManager between startMuxing and stopMuxing. The
 * shared progress field runs from 0 to 40 during audio and from 40 to 100 during video.
 */
package zenlabex.vilo.im.ui.cropvideo.presenter;

import android.os.Message;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.takeNpa.Mp4MuxManager;
import caldaren.vilo.im.util.VideoThumbnailExtractor;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.vallaria.common.util.FileHelper;
import com.vallaria.common.util.WavFileHelper;
import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.YoYoAV;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.MessageLoop;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class CropVideoPresenter extends MessageLoop {
    final static String TAG = "a";

    /**
     * Nulled by release(); calls guarded by a null check become no-ops once it is cleared.
     */
    CropVideoCallback callback;

    /**
     * Set by LoadVideoInfoTask on its worker thread; path is the source file for both thumbnails
     * and cropping.
     */
    VideoItem videoItem;
    String path;

    int videoWidth;
    int videoHeight;
    int rotation;
    /**
     * Kept in the same unit as cropStart and cropLength, and compared directly with them;
     * CropVideoTask and generateThumbsAt divide these values by 1000 before handing them to the
     * decoder or extractor.
     */
    float duration;

    private float thumbSpan;
    /**
     * One slot covers thumbSpan / thumbRate duration units; thumbPaths holds one file per slot, in
     * time order.
     */
    List<String> thumbPaths;
    /**
     * Parallel to thumbPaths: index i becomes true once ThumbCallback has seen that file saved,
     * and loadThumbnailsFrom uses it to pick the next unfilled run.
     */
    ArrayList<Boolean> thumbReady;

    /**
     * Range chosen in the UI; CropVideoTask clamps both values to duration before cropping.
     */
    float cropStart;
    float cropLength;

    public CropVideoPresenter(CropVideoCallback callback) {
        super(null, TAG);
        this.callback = callback;
        // Starting false lets the first generateThumbsAt call begin a batch.
        thumbsLoading = false;
    }

    /**
     * Both messages cancel the running extraction before starting another batch. MSG_LOAD_THUMB
     * rescans from time 0, while MSG_MORE_THUMBS starts at the crop start that setCropStart boxes
     * as a Double in msg.obj. Returns false in every case.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_THUMB: {
                stopThumbs();
                loadThumbnailsFrom(0);
                return false;
            }
            case MSG_MORE_THUMBS: {
                stopThumbs();
                double startTime = (Double) msg.obj;
                loadThumbnailsFrom(startTime);
                return false;
            }
        }
        return false;
    }

    /**
     * MSG_LOAD_THUMB is posted by ThumbCallback when a batch finishes; MSG_MORE_THUMBS is posted
     * by setCropStart.
     */
    static final int MSG_LOAD_THUMB = 1;
    static final int MSG_MORE_THUMBS = 2;

    /**
     * Clears pending thumbnail messages and stops the loop, then nulls callback so null-checked
     * calls from tasks still running do nothing.
     */
    public void release() {
        removeMessages(MSG_MORE_THUMBS);
        removeMessages(MSG_LOAD_THUMB);
        stop();
        callback = null;
    }

    // 加载裁剪视频
    public void loadVideo(String path, VideoItem item, float minDuration, float thumbSpan, int s, int thumbRate) {
        // thumbSpan and thumbRate are stored before restart() so the slot math in generateThumbs
        // and loadThumbnailsFrom uses them.
        this.thumbSpan = thumbSpan;
        this.thumbRate = thumbRate;
        restart();
        // After a successful load, a second call only re-reports onPrepared; the path, item and
        // minDuration passed in are then not used.
        if (this.infoLoaded) {
            if (null != callback) {
                callback.onPrepared();
            }
            return;
        }
        // s becomes the presenter's position, which generateThumbsAt uses as the thumbnail edge
        // size.
        JobExecutor.execute(new LoadVideoInfoTask(this, item, path, s, minDuration), "check video info");
    }

    /**
     * Reset and counted in extractVideo. doCrop reads it for the key-frame interval before
     * extractVideo runs, so at that point it holds the previous crop's count, or 0 on the first
     * crop.
     */
    private int importFrameCount = 0;
    /**
     * Set only after thumbnails are generated, so a missing file or a too-short video leaves it
     * false and the next loadVideo runs the task again.
     */
    boolean infoLoaded = false;

    /**
     * The duration is turned into text and parsed back into a float. If parsing throws, none of
     * the fields below are assigned, and they keep their earlier values.
     */
    final void readVideoInfo() {
        String durationText = videoItem.getDuration() + "";
        int width = videoItem.getVideoWidth();
        int height = videoItem.getVideoHeight();
        int rotate = videoItem.getVideoRotate();
        int fps = videoItem.getVideoFPS();
        Logger.catchVerbose(TAG, "duration:"+videoItem.getDuration()
                +", width:" + width
                + ", height:" + height
                + ", rotation:" + rotate
                + ", fps:" + fps);
        try {
            duration = Float.parseFloat(durationText);
            videoWidth = width;
            videoHeight = height;
            rotation = rotate;
            frameRate = fps;
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
    }

    private int frameRate;
    private int thumbRate;
    /**
     * Builds one slot per thumbSpan/thumbRate slice of the video and rounds up. Example: duration
     * 10500, thumbRate 1 and thumbSpan 1000 give 10 whole slices plus a remainder of 500, so 11
     * slots.
     */
    final void generateThumbs() {
        String dir = MediaFileSystem.getCropThumbsDir();
        int numberOfThumb = (int) (thumbRate * duration / thumbSpan);
        if ((duration * thumbRate) % thumbSpan != 0) {
            numberOfThumb++;
        }
        thumbPaths = Collections.synchronizedList(new ArrayList<String>());
        thumbReady = new ArrayList<>();
        ArrayList<String> fakeList = new ArrayList<>();
        for (int i = 0; i < numberOfThumb; i++) {
            thumbPaths.add(dir + "/" + i + ".jpg");
            thumbReady.add(false);
            // Slot files are named only by index in one shared folder, so a cached image from an
            // earlier video would otherwise be shown for the new slot.
            ReImageLoader.getInstance().removeFromCache(ReImageLoader.filePrefix + dir + "/" + i + ".jpg");
            // placeholder drawable resource id
            fakeList.add(ReImageLoader.drawablePrefix + "2131099731");
        }

        // Placeholders reach the UI first, so the strip has its full length before any frame is
        // decoded.
        if (null != callback) {
            callback.onThumbnails(fakeList);
        }

        // Starts the first batch directly; later batches follow from ThumbCallback.
        loadThumbnailsFrom(0);
    }

    /**
     * Finds the first unready slot at or after the slot covering startTime, then extends the run
     * up to the next ready slot or the end. Example: thumbReady [T,T,F,F,T,F] with start slot 1
     * gives startIndex 2 and endIndex 4, so slots 2 and 3 are requested from time
     * 2*thumbSpan/thumbRate. If every slot from startIndex on is ready, endIndex stays 0 and
     * nothing is requested.
     */
    private synchronized void loadThumbnailsFrom(double startTime) {
        // Stays null until generateThumbs has run.
        if (null == thumbReady) {
            return;
        }
        try {
            int startIndex = (int) (startTime * thumbRate / thumbSpan);
            int endIndex = 0;
            for (int i = startIndex; i < thumbReady.size(); i++) {
                if (!thumbReady.get(i)) {
                    startIndex = i;
                    endIndex = thumbReady.size();
                    for (int j = startIndex + 1; j < thumbReady.size(); j++) {
                        if (thumbReady.get(j)) {
                            endIndex = j;
                            break;
                        }
                    }
                    break;
                }
            }

            if (endIndex > 0 && startIndex < thumbReady.size()) {
                Logger.catchVerbose(TAG, "startIndex:" + startIndex + ", endIndex:" + endIndex);
                // Copied, so the batch list held by ThumbCallback is separate from thumbPaths.
                List<String> thumbsTobeLoaded = new ArrayList<>(thumbPaths.subList(startIndex, endIndex));
                generateThumbsAt(thumbsTobeLoaded, startIndex * thumbSpan / thumbRate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True while a batch is in flight; cleared by stopThumbs, or by ThumbCallback when the batch's
     * last file arrives.
     */
    boolean thumbsLoading;
    /**
     * Guards thumbsLoading together with starting or cancelling the extractor.
     */
    private ReentrantLock lock = new ReentrantLock();
    int position;

    /**
     * At most one batch runs at a time. While thumbsLoading is set, the request is dropped, and
     * the run is picked again on the next MSG_LOAD_THUMB.
     */
    private void generateThumbsAt(List<String> thumbs, double startTime) {
        lock.lock();
        try {
            if (thumbsLoading) {
                return;
            }
            thumbsLoading = true;
            // Dividing by 1000 gives the value the log labels as seconds, which is what the
            // extractor receives.
            double startSeconds = startTime / 1000d;
            Logger.catchVerbose(TAG, "getMultiThumbNail: startTime(秒):" + startSeconds + ", thumbs size:" + thumbs.size());
            int width;
            int height;
            // The edge size is position rounded up to an even number: 75 becomes 76, and 80 stays
            // 80.
            if (position % 2 == 0) {
                width = position;
                height = position;
            } else {
                width = position + 1;
                height = position + 1;
            }
            // Double.MAX_VALUE leaves the end time open.
            VideoThumbnailExtractor.getInstance().requestThumbnails(path, thumbs.toArray(new String[]{}), width, height, 0, false, startSeconds, Double.MAX_VALUE, new ThumbCallback(this, thumbs));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Cancels the extractor and clears the flag under the same lock, so a new batch can start
     * right after; handleMessage calls it before each load.
     */
    public void stopThumbs() {
        lock.lock();
        try {
            VideoThumbnailExtractor.getInstance().cancel();
            thumbsLoading = false;
        } finally {
            lock.unlock();
        }
    }

    public void setCropLength(float length) {
        this.cropLength = length;
    }

    /**
     * Any pending MSG_MORE_THUMBS is removed before a new one is posted with a 500 delay argument,
     * so quick successive moves lead to one thumbnail request for the last start.
     */
    public void setCropStart(float start) {
        this.cropStart = start;
        removeMessages(MSG_MORE_THUMBS);
        sendDelayedMessage(MSG_MORE_THUMBS, 0, 0, Double.valueOf(start), 500L);
    }

    /**
     * Cleared by CropVideoTask before doCrop, and set inside doCrop once the audio step is done.
     */
    boolean cropping = false;

    public void cropVideo(final boolean fromCamera, final int currentMargin, final int maxMargin) {
        // onCropStart is reported even when the start lies past the end and no task runs.
        if (null != callback) {
            callback.onCropStart();
        }
        if (cropStart > duration) {
            Logger.catchVerbose(TAG, "start time:" + cropStart + "> video duration:" + duration + ", so just return");
            return;
        }
        JobExecutor.execute(new CropVideoTask(this, currentMargin, maxMargin), "cropVideo");
    }

    /**
     * Written by extractAudio (0 up to audioWeight) and extractVideo (audioWeight up to 100) on
     * the crop worker, and read in updateProgress.
     */
    private volatile int progress = 0;

    private int audioWeight = 40; // 音频占比

    /**
     * Requires callback to be set, because there is no null check here.
     */
    private void updateProgress() {
        callback.onCropProgress(progress);
    }

    /**
     * Times arrive in seconds from CropVideoTask. Muxing is started first, and a failed start
     * returns false before any file is written. The audio step then writes the source audio and
     * registers it with the muxer, or generates a silent WAV. An empty music WAV is made next, and
     * only then are video frames decoded and pushed through FrameSaver.
     */
    synchronized boolean doCrop(String srcMp4File, double startTime,
                                      double endTime, int rotate, int dstCropX, int dstCropY,
                                      int dstCropWidth, int dstCropHeight, int dstWidth,
                                      int dstHeight, String key) {
        // This local duration is the clip length in seconds and hides the field of the same name.
        double duration = (endTime - startTime);
        final String originAudioPath = MediaFileSystem.getOriginAudioPath(key);
        final String originMusicPath = MediaFileSystem.getOriginMusicPath(key);

        Mp4MuxManager mp4MuxManager = new Mp4MuxManager("CropVideoPresenter");
        mp4MuxManager.setInputWidth(dstWidth);
        mp4MuxManager.setInputHeight(dstHeight);
        mp4MuxManager.setOutputWidth(dstWidth);
        mp4MuxManager.setOutputHeight(dstHeight);
        mp4MuxManager.setTimeOffset(duration);
        mp4MuxManager.setInputFrameFormat(4);
        mp4MuxManager.setFrameRate(frameRate);
        mp4MuxManager.setKeyFrameInterval(importFrameCount);
        mp4MuxManager.setBgmPath(originAudioPath);
        mp4MuxManager.setFileName(MediaFileSystem.getOriginVideoPath(key));
        mp4MuxManager.setEncodeProfile(key);

        Logger.catchDebug(TAG, "jdoe dstWidth->" + dstWidth + "/"
                + dstHeight);
        Logger.logDebug("jdoe dstCropX->" + dstCropX + "/"
                + dstCropY);
        Logger.logDebug("jdoe dstCropWidth->" + dstCropWidth
                + "/" + dstCropHeight);

        int ret = mp4MuxManager.startMuxing();
        if (ret < 0) {
            Logger.catchError(TAG, " cropMp4File error");
            return false;
        }
        // When no audio frame is decoded, extractAudio returns false, and a silent WAV of the clip
        // length is generated at the same path instead.
        boolean extractAudio = extractAudio(srcMp4File, originAudioPath, startTime, endTime);
        if (extractAudio) {
            Logger.catchDebug(TAG, "jdoe 生成音频成功");
            mp4MuxManager.writeAudioTrack(originAudioPath, duration, 0.5);
        } else {
            Logger.catchDebug(TAG, "jdoe 生成音频失败或者视频没有音轨");
            YoYoAvUtils.generateEmptyWavFile(originAudioPath, duration, true);
        }
        YoYoAvUtils.generateEmptyWavFile(originMusicPath, duration, true);
        Logger.logDebug("jdoe 生成音频 ret->" + extractAudio);
        cropping = true;
        boolean extractVideo = extractVideo(srcMp4File, new FrameSaver(this, mp4MuxManager, key, dstWidth, dstHeight), startTime,
                endTime, rotate, dstCropX, dstCropY, dstCropWidth, dstCropHeight,
                dstWidth, dstHeight);

        // Muxing is always stopped; the result needs both a good extract and a good stop.
        ret = mp4MuxManager.stopMuxing();
        return extractVideo && ret >= 0;
    }

    /**
     * Holds the shared decode lock for the whole pass. It writes a WAV header on the first decoded
     * audio frame, then raw PCM, and returns whether any audio frame reached that point. Progress
     * is audioWeight times the share of the range passed: start 2, end 12 and a frame at 7 give
     * 40*0.5 = 20.
     */
    private synchronized boolean extractAudio(String srcMp4File, String
            targetWaveFile, double
                                                      startDuration, double endDuration) {
        Logger.catchVerbose(TAG, "processMp4FileAuudioData lock ");
        YoYoAvUtils.getInstance().getDecodeLock().lock();
        try {
            YoYoAV mYoyoAV = new YoYoAV();
            RandomAccessFile outFile = FileHelper.getInstance().openRandomAccessFile(targetWaveFile, false);
            byte[] extractPCMBuff = null;
            double duration = endDuration - startDuration;

            if (-1 == mYoyoAV.initFileDeMuxer(srcMp4File, 1)) {
                Logger.catchError(TAG, "initFileDeMuxer failed");
                return false;
            }
            FileFormatDescriptor fileFormatDescriptor = mYoyoAV.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormatDescriptor.toString() + "  ");

            // The buffer is sized from the video dimensions, width*height*3/2 bytes, e.g.
            // 1,382,400 for 1280x720, and audio frames are read into it.
            int buffLength = fileFormatDescriptor.getWidth() * fileFormatDescriptor.getHeight() * 3 / 2;
            extractPCMBuff = new byte[buffLength];

            boolean hasWriteHeader = false;
            FrameDataInfo frameDataInfo = new FrameDataInfo();
            frameDataInfo.setmDstWidth(fileFormatDescriptor.getWidth());
            frameDataInfo.setmDstHeight(fileFormatDescriptor.getHeight());
            frameDataInfo.setmCropX(0);
            frameDataInfo.setmCropY(0);
            frameDataInfo.setmRotate(0);
            frameDataInfo.setmDstFrameFmt(4);
            Logger.catchWarn(TAG, "processMp4FileAudioData: FrameDataInfo : "
                    + frameDataInfo.toString());

            mYoyoAV.seekAudioFrame(startDuration);

            // read audio stream

            int retryCnt = 0;
            // Up to five passes. A pass that ends on a non-zero read counts as a retry, while
            // reaching endDuration breaks out at once. curPosition restarts at startDuration on
            // each pass.
            while (retryCnt < 5) {
                int ret = 0;
                double curPosition = startDuration;
                do {
                    ret = mYoyoAV.readOneAudioFrame(extractPCMBuff,
                            frameDataInfo, 0);
                    // Non-audio frames are skipped; inside a do-while, continue jumps to the ret
                    // == 0 test and reads again.
                    if (ret == 0 && (frameDataInfo.getmDataType() != 1)) {
                        continue;
                    }
                    if (ret == 0) {
                        if (!hasWriteHeader) {
                            outFile.write(WavFileHelper.getInstance().createWavHeader(duration, 0));
                            hasWriteHeader = true;
                        }

                        double dura = frameDataInfo.getmDuration();
                        double rate = (dura - startDuration) / duration;
                        progress = (int) (audioWeight * rate);

                        // The frame read at the seek point is not written, because curPosition
                        // only moves past startDuration after the first audio frame.
                        if (curPosition > startDuration) {
                            outFile.write(extractPCMBuff, 0, frameDataInfo.getmDataLen());
                        }
                        if (progress > audioWeight) {
                            progress = audioWeight;
                        }
                        updateProgress();
                        // Until curPosition passes endDuration, each frame's byte length is added
                        // as time; for example, 4096 bytes add about 0.0232.
                        if (!(curPosition > endDuration)) {
                            // 44100 Hz, 2 bytes per sample, 2 channels
                            curPosition += frameDataInfo.getmDataLen() * 1.0f / 176400.0;
                            continue;
                        }
                        Logger.catchVerbose(TAG, "audio > endTime : " + frameDataInfo.getmDuration());
                        Logger.catchVerbose(TAG, "audio > endTime :" + endDuration
                                + " info.getmDuration(): " + frameDataInfo.getmDuration()
                        );
                        break;
                    }
                } while (ret == 0);
                if (ret == 0) {
                    // end time reached, no retry
                    break;
                }
                ++retryCnt;
            }


            outFile.close();

            mYoyoAV.deinitFileDeMuxer();
            // True only if at least one audio frame reached the header step.
            return hasWriteHeader;

        } catch (Exception e) {
            Logger.catchException(TAG, e);
            return false;
        } finally {
            YoYoAvUtils.getInstance().getDecodeLock().unlock();
        }
    }

    /**
     * Decodes frames from startTime, scaled, cropped and rotated into dstWidth x dstHeight through
     * FrameDataInfo. Frames that are kept go to mp4Listener with timestamps relative to the first
     * kept frame. Progress is audioWeight plus (100 - audioWeight) times the share of the range
     * passed: halfway gives 40 + 30 = 70.
     */
    private synchronized boolean extractVideo(String srcMp4File,
                                              YoYoAvUtils.IDecoderMp4Listener mp4Listener,
                                              double startTime, double endTime, int rotate,
                                              int dstCropX, int dstCropY, int dstCropWidth,
                                              int dstCropHeight, int dstWidth, int dstHeight) {
        Logger.catchVerbose(TAG, "processMp4FileVideoData lock ");
        YoYoAvUtils.getInstance().getDecodeLock().lock();
        try {
            Logger.catchVerbose(TAG, "processMp4FileVideoData  startTime :" + startTime + "  endTime :"
                    + endTime + "  dstCropX :" + dstCropX + "  dstCropY :" + dstCropY
                    + "rotate :" + rotate + "  dstWidth :" + dstWidth + "  dstHeight :"
                    + dstHeight);

            byte[] rgbaBuffer = null;

            // Odd sizes are rounded up to even: 721 becomes 722.
            if (dstWidth % 2 != 0) {
                dstWidth += 1;
            }

            if (dstHeight % 2 != 0) {
                dstHeight += 1;
            }

            YoYoAV mYoyoAV = new YoYoAV();

            double duration = endTime - startTime;
            if (-1 == mYoyoAV.initFileDeMuxer(srcMp4File, 1)) {
                Logger.catchError(TAG, "initFileDeMuxer failed");
                return false;
            }
            FileFormatDescriptor fileFormatDescriptor = mYoyoAV.getInputFileFormat();
            Logger.catchVerbose(TAG, "processMp4FileVideoData " + fileFormatDescriptor.toString()
                    + "  ");

            // A zero size in either dimension falls back to the source frame size.
            if (dstWidth == 0 || dstHeight == 0) {
                dstWidth = fileFormatDescriptor.getWidth();
                dstHeight = fileFormatDescriptor.getHeight();
            }

            int buffLength = dstWidth * dstHeight * 3 / 2;
            rgbaBuffer = new byte[buffLength];

            FrameDataInfo frameDataInfo = new FrameDataInfo();

            frameDataInfo.setmDstWidth(dstWidth);
            frameDataInfo.setmDstHeight(dstHeight);
            frameDataInfo.setmCropX(dstCropX);
            frameDataInfo.setmCropY(dstCropY);
            frameDataInfo.setmCropWidth(dstCropWidth);
            frameDataInfo.setmCropHeight(dstCropHeight);
            frameDataInfo.setmRotate(rotate);
            frameDataInfo.setmDstFrameFmt(4);

            Logger.catchWarn(TAG, "processMp4FileVideoData: FrameDataInfo : "
                    + frameDataInfo.toString());

            mYoyoAV.seekVideoFrame(startTime);

            // read video stream
            importFrameCount = 0;
            double lastVideoTimestamp = 0;
            double startTimestamp = -1;
            int retryCnt = 0;
            while (retryCnt < 5) {
                int ret = 0;
                do {
                    ret = mYoyoAV.readOneVideoFrame(rgbaBuffer, frameDataInfo,
                            0);
                    // Only frames of data type 0 are handled; others just loop back to the next
                    // read.
                    if (ret == 0 && frameDataInfo.getmDataType() == 0) {
                        double dura = frameDataInfo.getmDuration();
                        double rate = (dura - startTime) / duration;
                        progress = audioWeight + (int) ((100 - audioWeight) * rate);
                        if (frameDataInfo.getmDuration() > startTime) {
                            // 控制得到的视频帧率
                            double delta = frameDataInfo.getmDuration() - lastVideoTimestamp;
                            // A frame is kept if it is the first one, or if it comes more than
                            // 1/31 (about 0.0323) after the last kept frame. At 60 fps the gap is
                            // 0.0167, so about every other frame is dropped.
                            if (lastVideoTimestamp == 0 || delta > 1.0d / 31) {
                                lastVideoTimestamp = frameDataInfo.getmDuration();
                                if (null != mp4Listener) {
                                    // The first kept frame defines time zero for the output.
                                    if (startTimestamp < 0) {
                                        startTimestamp = frameDataInfo.getmDuration();
                                    }
                                    mp4Listener.onDecodeProgress(progress, rgbaBuffer, rgbaBuffer.length,
                                            frameDataInfo.getmDuration() - startTimestamp);
                                }
                                importFrameCount++;
                                if (progress > 100) {
                                    progress = 100;
                                }
                                updateProgress();
                            } else {
                                Logger.catchVerbose(TAG, "drop frame");
                            }
                        }
                        // The frame past endTime is still pushed before the loop stops, if it
                        // passed the rate check.
                        if (frameDataInfo.getmDuration() > endTime) {
                            Logger.catchVerbose(TAG, "video > endTime : " + frameDataInfo.getmDuration());
                            break;
                        }
                    }
                } while (ret == 0);

                // A pass that reached endTime ends the retries; any other stop counts toward the
                // five tries.
                if (ret == 0 && frameDataInfo.getmDuration() > endTime) {
                    Logger.catchVerbose(TAG, "video > endTime :" + endTime
                            + " info.getmDuration(): " + frameDataInfo.getmDuration()
                    );
                    break;
                }
                ++retryCnt;
            }

            Logger.catchVerbose(TAG, "getNumberOfImprotFrames :" + importFrameCount);

            // close video/audio decoder and demuxer.
            mYoyoAV.deinitFileDeMuxer();
            return importFrameCount >= 3; // 至少三帧
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            return false;
        } finally {
            YoYoAvUtils.getInstance().getDecodeLock().unlock();
        }
    }
}
