/*
 * Turns a video or an image sequence into a GIF in two stages. First, encodeFrames decodes source
 * frames, loads each into a YUV input, and lets a pixel-reading filter hand back frame bytes that
 * are appended to an ARGB cache file. Second, encodeRealGif encodes that same cache file into a
 * GIF and a thumbnail. Callers set the source path and movie size, then call prepare, which
 * creates the reader before the writer; makeAsync hands the work to a FrameProcessTask job.
 * Progress is split in halves: frame writing reports 0 to 50, and the encoder listener maps into
 * 50 to 100. Reaching 100 fires onFinished and queues a publish job.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.blend.PixelReaderFilter;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.media.FrameCountFilter;
import caldaren.vilo.im.gpuimagemodule.media.ImageFrameSource;
import caldaren.vilo.im.gpuimagemodule.media.MediaPlaybackController;
import caldaren.vilo.im.gpuimagemodule.media.VideoFrameSource;
import caldaren.vilo.im.gpuimagemodule.media.VideoSource;
import caldaren.vilo.im.takevideomodule.gif.GifEncodeProgressListener;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.ArgbBufferAnimation;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.ViewBitmapUtil;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.solreno.geometry.ImageSize;
import com.solreno.outputs.GPUImageView;
import com.vallaria.common.util.FileHelper;
import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.JniByteArray;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成gif
 */
public class GifMaker {
    private static final String TAG = "e";

    /**
     * Its area, 416 × 416 = 173056 pixels, is the budget setMovieSize passes to scaleSize.
     */
    public static final ImageSize DEFAULT_SIZE = new ImageSize(416, 416);
    /**
     * Static, so it affects every instance. When true, markKeepFrames skips trimming the ends and
     * fixes the rate at 8.
     */
    public static boolean fastMode = false;

    String sourcePath;
    private ImageSize movieSize;
    GPUImageView view;

    EditManager manager;

    caldaren.vilo.im.takevideomodule.gif.GifMakerController gifController;
    MediaPlaybackController effectGroup;

    private LegacyYuvInput frameWriter;
    private GPUImageContext glContext;
    private RandomAccessFile outputFile;
    private VideoExportCallback gifCallback;
    String cacheDir;
    String gifPath;

    FrameBatchCallback progressCallback;

    List<FrameDataInfo> frameInfos;
    FrameDataInfo[] frameData = null;
    boolean isMp4 = false;
    int writeProgress;

    /**
     * Maps encoder progress p to 50 + p / 2, so 0 becomes 50 and 100 becomes 100, which triggers
     * the finish path in updateProgress.
     */
    GifEncodeProgressListener encodeProgressListener = progress -> updateProgress(50 + progress / 2);

    FrameCountFilter frameCounter;

    PixelReaderFilter pixelReader;

    VideoSource mediaReader;

    double[] timestamps;

    public GifMaker(EditManager manager) {
        this.manager = manager;

        effectGroup = manager.getPlaybackController();
    }

    public GifMaker setSourcePath(String source) {
        this.sourcePath = source;

        return this;
    }

    /**
     * Copies the size and rescales it to the DEFAULT_SIZE area. Call it before prepare, because
     * initWriter hands movieSize to the pixel reader and encodeRealGif later sizes the GIF from
     * it.
     */
    public GifMaker setMovieSize(ImageSize currentVideoPreviewViewSize) {
        this.movieSize = new ImageSize(currentVideoPreviewViewSize.width, currentVideoPreviewViewSize.height);

        this.movieSize = ViewBitmapUtil.scaleSize(movieSize, DEFAULT_SIZE.width * DEFAULT_SIZE.height);

        Logger.catchDebug(TAG, "tern mMovieSize->" + this.movieSize.width + "/" + this.movieSize.height);

        return this;
    }

    public void setGifCallback(VideoExportCallback gifCallback) {
        this.gifCallback = gifCallback;
    }

    public void prepare() {
        this.initReader();

        this.initWriter();
    }

    /**
     * Flushes any previous reader and picks the source type from the file name. isMp4 is set here
     * and then read by initWriter, which is why prepare runs this method first. The frame writer
     * and its frame counter are replaced on every call, and encodeFrames throttles against that
     * counter.
     */
    private void initReader() {
        if (mediaReader != null) {
            mediaReader.flush();
        }

        Logger.logDebug("tern videoReaderInit->" + sourcePath);

        // The suffix test is case-sensitive, so "clip.MP4" takes the image-source branch.
        if (sourcePath.endsWith(".mp4")) {
            mediaReader = new VideoFrameSource();

            isMp4 = true;
        } else {
            mediaReader = new ImageFrameSource();

            isMp4 = false;
        }

        mediaReader.openFile(sourcePath);
        mediaReader.setLooping(false);

        if (frameWriter != null) {
            frameWriter.release();
        }

        frameWriter = new LegacyYuvInput();

        frameCounter =  new FrameCountFilter();
        frameWriter.setFrameCounter(frameCounter);
    }

    private void initWriter() {
        this.cacheDir = FaceSession.getInstance().getLabel();

        this.gifPath = MediaFileSystem.getArgbCachePath();

        this.glContext = new GPUImageContext("gifMovieWriter");

        pixelReader = new PixelReaderFilter();
        pixelReader.setMode(1);
        // The value of frameData at this moment is passed. Assigning the field after prepare does
        // not change what the reader already received.
        pixelReader.setFrameInfos(frameData);
        pixelReader.setOutputSize(movieSize);
        pixelReader.setForceReadback(isMp4);
    }

    public void setTimestamps(double[] times) {
        // Invalid input is ignored, and the previously stored timestamps are kept.
        if (!CaldaRenUtil.isValid(times)) return;

        timestamps = times;
    }

    public void makeAsync() {
        JobExecutor.execute(new FrameProcessTask(this), "make gif job!");
    }

    /**
     * Opens the ARGB cache file and installs a readback callback, then feeds frames until the
     * reader returns null. Writes run on the glContext queue, so they land in submission order.
     * Data is written only while the reader's next frame time is below duration, so later frames
     * are dropped. Always returns 0.
     */
    public int encodeFrames(float duration) {
        int currentFrameCount = 0;
        
        outputFile = FileHelper.getInstance().openRandomAccessFile(gifPath, false);
        frameInfos = new ArrayList<>();

        pixelReader.setCallback(((data, time) -> {
            DispatchQueue.runAsync(glContext, () -> {
                if (mediaReader.getNextFrameTime() < duration) {
                    if (data != null) {
                        try {
                            outputFile.write(data);
                        } catch (IOException e) {
                            Logger.catchException(TAG, e);
                        }
                    }

                    // For example, time 2.5 with duration 5 gives writeProgress 50, which is
                    // reported as 25 because this stage covers only the first half.
                    writeProgress = (int) (time * 100 / duration);
                    final int progress = writeProgress / 2;

                    updateProgress(progress);

                    Logger.logDebug("tern mMediaTimeReader.getTimeStampSec()->" + mediaReader.getNextFrameTime() + " mMediaTimeReader.getFileDuration()->" + duration + " mVideoWriteProgress->" + writeProgress + " totalProgress->" + progress + " data->" + data + " time->" + time);
                }
            });
        }));

        JniByteArray picBuffer = mediaReader.readNextFrame(0);

        // The first read asks for time 0. Each later read asks for the current frame time plus
        // 0.001 s, so the same frame is not returned again.
        for (; picBuffer != null; picBuffer = mediaReader.readNextFrame((float) mediaReader.getNextFrameTime() + 0.001f)) {
            currentFrameCount++;

            // The buffer is referenced around loadFrame so it stays alive while the frame is
            // loaded.
            picBuffer.Ref();

            frameWriter.loadFrame(picBuffer, mediaReader.getNextFrameTime(), new ImageSize(mediaReader.getWidth(), mediaReader.getHeight()));

            picBuffer.Unref();

            // 等待已处理的帧数追上已送入的帧数
            while(currentFrameCount - frameCounter.getFrameCount() > 3) {
                // More than 3 frames still unprocessed blocks feeding in 50 ms steps. An interrupt
                // ends only this wait, and the loop keeps going.
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    break;
                }
            }
        }
        
        return 0;
    }

    /**
     * Sets the shared GIF controller's size and rate, then encodes the ARGB cache that
     * encodeFrames wrote, using movieSize for the frame dimensions. The output paths come from
     * cacheDir, which initWriter sets, so prepare must have run.
     */
    public void encodeRealGif(int frameRate) {
        Logger.logDebug("tern doMakeRealGif fps: " + frameRate);
        caldaren.vilo.im.takevideomodule.gif.GifMakerController.getInstance().setFrameSizeAndRate(movieSize, frameRate);

        // 将输出的帧制作为gif
        final ArgbBufferAnimation ani = new ArgbBufferAnimation(encodeProgressListener,
                MediaFileSystem.getArgbCachePath(),
                movieSize.width,
                movieSize.height,
                frameDelayMs(frameRate),
                false);

        final String fileVideoGifPath = MediaFileSystem.getVideoGifPath(cacheDir);
        final String fileVideoGifThumbPath = MediaFileSystem.getVideoGifThumbPath(cacheDir);

        ani.generateGif(fileVideoGifPath,
                fileVideoGifThumbPath,
                1000000L,
                15000000L);
    }

    /**
     * 把不需要的帧置为0，这些帧将不被处理
     */
    final FrameDataInfo[] buildFrameInfos(double[] data) {
        // Builds one entry per timestamp, rounded to 6 decimals so isKeepFrameAt can match entries
        // exactly. data must be non-empty, because markKeepFrames reads the last entry.
        FrameDataInfo[] info = new FrameDataInfo[data.length];

        for (int i = 0; i < data.length; i++) {
            FrameDataInfo frameDataInfo = new FrameDataInfo();
            frameDataInfo.setmDstFrameFmt(4);
            frameDataInfo.setmDuration(roundTimestamp(data[i]));

            info[i] = frameDataInfo;
        }

        markKeepFrames(info);

        return info;
    }

    /**
     * Synthesizes a 25 fps grid. Duration 2.0 gives count 50, at 0, 0.04, … 1.96 s. A duration
     * under 0.04 gives count 0, which markKeepFrames cannot accept.
     */
    FrameDataInfo[] buildPlaceholderFrames(String file, float duration) {
        final int count = (int) (25.0 * duration);
        FrameDataInfo[] info = new FrameDataInfo[count];

        for (int i = 0; i < count; i++) {
            FrameDataInfo frameDataInfo = new FrameDataInfo();
            frameDataInfo.setmDstFrameFmt(4);
            frameDataInfo.setmDuration(roundTimestamp(0.04 * i));

            info[i] = frameDataInfo;
        }

        markKeepFrames(info);

        return info;
    }

    /**
     * Asks the native helper for frame timestamps between 0 and duration, passing a DecodeListener
     * bound to this instance. It then builds rounded entries and marks kept frames, as the other
     * builders do.
     */
    final FrameDataInfo[] buildFrameInfosFromMp4(String videoId, float duration) {
        final String mp4FilePath = MediaFileSystem.getOriginVideoPath(videoId);
        final String wavPath = MediaFileSystem.getIFlyTargetWavPath(videoId, "");
        final String tmpPath = MediaFileSystem.getYuvCachePath();
        final long startTime = System.currentTimeMillis();

        ArrayList<Double> timestamps = YoYoAvUtils.getInstance().getMp4FrameInfo(mp4FilePath, tmpPath, wavPath, new DecodeListener(this), 0, duration, 0, 0, 0, 0);
        Logger.logDebug("tern time->" + (System.currentTimeMillis() - startTime));

        final FrameDataInfo[] infos = new FrameDataInfo[timestamps.size()];
        for (int i = 0; i < timestamps.size(); i++) {
            FrameDataInfo frameDataInfo = new FrameDataInfo();
            frameDataInfo.setmDstFrameFmt(4);

            frameDataInfo.setmDuration(roundTimestamp(timestamps.get(i)));

            infos[i] = frameDataInfo;
        }

        markKeepFrames(infos);

        return infos;
    }

    /**
     * 保留帧判断 时间戳精度是6位小数的秒单位
     */
    public static boolean isKeepFrameAt(FrameDataInfo[] info, double timestamp) {
        // A null table answers false. A timestamp matching no entry answers true. Otherwise the
        // first entry with an equal rounded time decides, and the result is whether its
        // isKeepGifFrame is 0.
        if (info == null) {
            return false;
        }

        timestamp = roundTimestamp(timestamp);
        for (FrameDataInfo e : info) {
            if (Double.compare(timestamp, e.getmDuration()) == 0) {

                return e.isKeepGifFrame == 0;
            }
        }

        return true;
    }

    /**
     * 设置时间戳精度
     */
    public static double roundTimestamp(double timestamp) {
        // new BigDecimal(double) takes the exact binary value, and setScale rounds it half-up to 6
        // places. For example, 0.1 + 0.2, stored as 0.30000000000000004, becomes 0.3.
        return new BigDecimal(timestamp).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 计算每秒的缩放系数
     */
    private int markKeepFrames(FrameDataInfo[] info) {
        boolean cropLongVideo = !fastMode;
        final int cfg = 10;

        double startSkipTime = 0;
        double endSkipTime = 0;
        int decreaseFps = cfg;

        final int size = info.length;
        double duration = info[size - 1].getmDuration();

        // 长视频去掉首尾各0.5秒
        if (cropLongVideo && duration > 1.5) {
            startSkipTime = 0.5;
            endSkipTime = 0.5;
        }

        double realDuration = duration - startSkipTime - endSkipTime;

        // Rate by trimmed length: above 6 s gives 8, above 5 gives 5, above 4 gives 6, above 2
        // gives 8, and otherwise 10.
        if (realDuration > 6) {
            decreaseFps = 8;
        } else if (realDuration > 5) {
            decreaseFps = 5;
        } else if (realDuration > 4) {
            decreaseFps = 6;
        } else if (realDuration > 2) {
            decreaseFps = 8;
        } else {
            decreaseFps = cfg;
        }

        if (fastMode) {
            decreaseFps = 8;
        }

        // For example, a 4.0 s clip is trimmed to 3.0 s, picks rate 8, and aims for 24 frames,
        // capped at the number of entries.
        int targetCount = (int) (realDuration * decreaseFps);

        if (targetCount > size) {
            targetCount = size;
        }

        int totalCount = 0;

        for (FrameDataInfo e : info) {
            double timestamp = e.getmDuration();

            if (timestamp < startSkipTime || timestamp > (duration - endSkipTime) || totalCount == targetCount) {
                e.isKeepGifFrame = 0;
            } else {
                // On a 25 fps grid with a 0.5 s trim and rate 8, the first frame kept is at 0.64,
                // since (0.64 - 0.5) × 8 = 1.12 ≥ 1. The next needs ≥ 2, so it is at 0.76.
                if (((timestamp - startSkipTime) * decreaseFps) >= (totalCount + 1)) {
                    totalCount++;

                    e.isKeepGifFrame = 1;
                } else {
                    e.isKeepGifFrame = 0;
                }
            }
        }

        return decreaseFps;
    }

    public ImageSize getMovieSize() {
        return movieSize;
    }

    /**
     * 回调调用进度
     */
    private void updateProgress(int progress) {
        // Without a callback nothing is reported, and the publish job is not queued either.
        if (gifCallback != null) {
            gifCallback.onProgress(progress);

            Logger.logDebug("tern updateProgress->" + progress);

            // 进度结束
            if (progress >= 100) {
                gifCallback.onFinished();

                JobExecutor.execute(new PublishTask(this), "saveMediaDataToGallery ");
            }
        }
    }

    private int frameDelayMs(int frameRate) {
        // For example, 10 fps gives 1000 / 10 / 1.5 = 66.67, which is truncated to 66 ms.
        return (int) (1000.0f / frameRate / 1.5f);
    }
}
