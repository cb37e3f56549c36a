/*
 * Records an edited clip to an MP4 file. Chained setters supply paths, size and mix ratio.
 * startRecording then builds a two-file PCM mixer, a frame source that feeds a counting filter,
 * and a file muxer with a pixel-reading output filter. AsyncRecordTask drives encodeAudio and then
 * encodeVideo on a background job, and both write into the same muxer. The two progress fields are
 * shared with the task and the mixer callback: updateProgress blends them into one percentage, and
 * notifyResult turns them into success or failure on the TaskCallback.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.blend.PixelReaderFilter;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.media.FrameCountFilter;
import caldaren.vilo.im.gpuimagemodule.media.ImageFrameSource;
import caldaren.vilo.im.gpuimagemodule.media.MediaPlaybackController;
import caldaren.vilo.im.gpuimagemodule.media.MixCallback;
import caldaren.vilo.im.gpuimagemodule.media.PcmMixReader;
import caldaren.vilo.im.gpuimagemodule.media.VideoFrameSource;
import caldaren.vilo.im.gpuimagemodule.media.VideoSource;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.JniByteArray;
import com.vallaria.jni.avffmpeg.YoYoAV;

import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class VideoRecorder {

    /**
     * Passed to the mixer as is when startRecording runs, so a value set afterwards is not used.
     */
    private float mixRatio = 0f;
    private String outputPath;
    private String fallbackVideoPath;
    private String fallbackAudioPath;
    private String videoPath;
    private String audioPath;
    /**
     * If set to null, initVideoSource replaces it with the source's width and height before the
     * muxer is configured.
     */
    private ImageSize outputSize = ImageSize.DEFAULT;
    private String targetFile;
    /**
     * Counts frames loaded during encodeVideo, compared against the sink's count to limit frames
     * in flight.
     */
    private int frameIndex = 0;
    private LegacyYuvInput frameFeeder;
    private GPUImageContext glContext;

    VideoSource videoSource;
    YoYoAV muxer;
    MediaPlaybackController mediaSource;

    EditManager host;

    FrameCountFilter frameSink;
    PixelReaderFilter outputFilter;
    /**
     * -1 in either progress field marks failure; videoProgress is driven by the audio mixing
     * callbacks and audioProgress by the frame writer.
     */
    int videoProgress = 0;
    double audioProgress = 0;
    /**
     * Only the frame written while this is 0 is saved as a picture.
     */
    int thumbnailCount = 0;

    private TaskCallback listener;

    PcmMixReader audioMixer;

    VideoRecorder(EditManager host) {
        this.host = host;
        this.mediaSource = this.host.getPlaybackController();
    }

    public VideoRecorder setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public VideoRecorder setFallbackVideoPath(String fallbackVideoPath) {
        this.fallbackVideoPath = fallbackVideoPath;
        return this;
    }

    public VideoRecorder setFallbackAudioPath(String fallbackAudioPath) {
        this.fallbackAudioPath = fallbackAudioPath;
        return this;
    }

    public VideoRecorder setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public VideoRecorder setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        return this;
    }

    public VideoRecorder setTargetFile(String targetFile) {
        this.targetFile = targetFile;
        return this;
    }

    public VideoRecorder setMixRatio(float mixRatio) {
        this.mixRatio = mixRatio;
        return this;
    }

    public VideoRecorder setOutputSize(ImageSize outputSize) {
        this.outputSize = outputSize;
        return this;
    }

    public ImageSize getOutputSize() {
        return this.outputSize;
    }

    public int startRecording() {
        // outputPath, both fallback paths and targetFile are required; videoPath and audioPath are
        // optional overrides.
        if (CaldaRenUtil.isValid((Object) this.outputPath) && CaldaRenUtil.isValid((Object) this.fallbackVideoPath) && CaldaRenUtil.isValid((Object) this.fallbackAudioPath) && CaldaRenUtil.isValid((Object) this.targetFile)) {
            this.initAudioEncoder();
            // The video source comes before the muxer because it may fill in outputSize, which the
            // descriptor and output filter read.
            this.initVideoSource();

            // Returns the muxer's negative code on failure and 0 otherwise; -1 means a required
            // path was invalid.
            return this.openMuxer();
        }
        return -1;
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    public void startAsync() {
        // Must follow a startRecording that returned 0, since the job uses the mixer, source,
        // muxer and filters that call creates.
        JobExecutor.execute(new AsyncRecordTask(this), "video save");
    }

    /**
     * Each part is released and nulled, so a second call does nothing; the muxer and playback
     * controller are not touched here.
     */
    public void release() {
        if (this.audioMixer != null) {
            this.audioMixer.closeReaders();
            this.audioMixer = null;
        }

        if (this.videoSource != null) {
            this.videoSource.flush();
            this.videoSource = null;
        }

        if (this.frameFeeder != null) {
            this.frameFeeder.release();
            this.frameFeeder = null;
        }

        if (this.frameSink != null) {
            this.frameSink.release();
            this.frameSink = null;
        }

        if (this.outputFilter != null) {
            this.outputFilter.release();
            this.outputFilter = null;
        }

        if (this.glContext != null) {
            this.glContext.releaseQueue();
            this.glContext = null;
        }
    }

    private void initAudioEncoder() {
        // Readers from an earlier run are closed before a new mixer replaces it.
        if (this.audioMixer != null) {
            this.audioMixer.closeReaders();
        }

        this.audioMixer = new PcmMixReader();

        String fv = this.fallbackVideoPath;
        String fa = this.fallbackAudioPath;

        // Non-empty override paths win over the fallbacks; for example, an empty videoPath with
        // audioPath "b.pcm" mixes the fallback video track with "b.pcm".
        if (!StringUtils.isEmpty(this.videoPath)) {
            fv = this.videoPath;
        }

        if (!StringUtils.isEmpty(this.audioPath)) {
            fa = this.audioPath;
        }

        this.audioMixer.setOneFilePath(fv);
        this.audioMixer.setTwoFilePath(fa);
        this.audioMixer.setMixRatio(this.mixRatio);
    }

    /**
     * Unlike initAudioEncoder, this passes the given paths to an existing mixer with no fallback,
     * even when they are empty.
     */
    public void updatePaths(String videoPath, String audioPath) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;

        if (this.audioMixer != null) {
            this.audioMixer.setOneFilePath(videoPath);
            this.audioMixer.setTwoFilePath(audioPath);
        }
    }

    private void initVideoSource() {
        if (this.videoSource != null) {
            this.videoSource.flush();
        }

        // The suffix check is case-sensitive, so "clip.MP4" opens as an image source.
        if (this.outputPath.endsWith(".mp4")) {
            this.videoSource = new VideoFrameSource();
        } else {
            this.videoSource = new ImageFrameSource();
        }

        this.videoSource.openFile(this.outputPath);
        // Looping is off so readNextFrame eventually returns null and the encode loop ends.
        this.videoSource.setLooping(false);

        if (this.outputSize == null) {
            this.outputSize = new ImageSize(this.videoSource.getWidth(), this.videoSource.getHeight());
        }

        if (this.frameFeeder != null) {
            this.frameFeeder.release();
        }

        // The feeder pushes frames into the counting sink, whose count drives the throttle in
        // encodeVideo.
        this.frameFeeder = new LegacyYuvInput();
        this.frameSink = new FrameCountFilter();
        this.frameFeeder.addTarget(this.frameSink);
    }

    private int openMuxer() {
        // Any existing target is deleted before the muxer opens it.
        if (FileUtils.exists(this.targetFile)) {
            FileUtils.deleteFile(this.targetFile);
        }

        this.muxer = new YoYoAV();
        FileFormatDescriptor desc = this.buildDescriptor(this.targetFile);
        int result = this.muxer.initFileMuxer(desc, 1);

        // On failure the GL context and output filter are not created.
        if (result < 0) {
            return result;
        }

        this.glContext = new GPUImageContext("movieWriter");
        this.outputFilter = new PixelReaderFilter();
        this.outputFilter.setMode(0);
        this.outputFilter.setOutputSize(this.outputSize);

        return 0;
    }

    private FileFormatDescriptor buildDescriptor(String outputFile) {
        FileFormatDescriptor descriptor = new FileFormatDescriptor();
        descriptor.setFilename(outputFile);
        descriptor.setFiletype("mp4");
        // Audio uses 44100 samples per second, 1024 samples per frame and 2 channels; video is set
        // to 25 fps.
        descriptor.setSample(44100);
        descriptor.setSamplecount(1024);
        descriptor.setSamplefmt(1);
        descriptor.setChannel(2);
        descriptor.setChannelLayout(3);
        descriptor.setIsaudioexist(1);
        descriptor.setFps(25);
        // Input and output dimensions are the same and crop offsets are zero, so frames are
        // written at outputSize.
        descriptor.setWidth(this.outputSize.width);
        descriptor.setHeight(this.outputSize.height);
        descriptor.setInputWidth(this.outputSize.width);
        descriptor.setInputHeight(this.outputSize.height);
        descriptor.setInputFrameFmt(10);
        descriptor.setBitrate(2411724);
        descriptor.setFramefmt(4);
        descriptor.setIsvideoexist(1);
        descriptor.setCropTop(0);
        descriptor.setCropLeft(0);
        descriptor.setVideoEncodeMode(2);

        return descriptor;
    }

    final int encodeAudio() {
        // An open failure returns -1 before any chunk is written; otherwise the result of mixFiles
        // is returned.
        if (this.audioMixer.open() < 0) {
            return -1;
        }

        MixCallback listener = new RecorderFrameListener(this);
        return this.audioMixer.mixFiles(listener);
    }

    int encodeVideo(double duration) {
        this.thumbnailCount = 0;
        // Each rendered frame is handed to the glContext queue, which wraps it with its timestamp
        // and writes it into the muxer.
        this.outputFilter.setCallback((data, timestamp) -> DispatchQueue.runAsync(this.glContext, () -> {
            FrameDataInfo info = new FrameDataInfo();
            info.setmDataType(0);
            info.setmDuration(timestamp);
            info.setmData(data);
            info.setmDataLen(data.length);

            muxer.writeOneFrame(data, info);

            // Only the first written frame is saved as the filter picture, at outputSize.
            if (thumbnailCount == 0) {
                String path = MediaFileSystem.getFilterPicPath(FaceSession.getInstance().getLabel());
                BitmapUtil.saveToFile(com.vallaria.common.util.BitmapUtil.createBitmapFromArgb(data, outputSize.width, outputSize.height), path);
                thumbnailCount++;
            }

            // Progress is the timestamp as a share of duration, so 3.0 of 12.0 gives 25; with no
            // positive duration nothing is reported.
            if (duration > 0) {
                audioProgress = timestamp * 100 / duration;
                updateProgress();
            }
        }));
        this.frameIndex = 0;

        // The first read is at 0, and each later read asks for the source's next frame time plus
        // 0.001 to step past the frame just read; a null frame ends the loop.
        for (JniByteArray frame = this.videoSource.readNextFrame(0.0f); frame != null; frame = this.videoSource.readNextFrame((float) this.videoSource.getNextFrameTime() + 0.001f)) {
            ++this.frameIndex;
            // The frame is referenced for the duration of loadFrame and released right after.
            frame.Ref();
            this.frameFeeder.loadFrame(frame, this.videoSource.getNextFrameTime(), new ImageSize(this.videoSource.getWidth(), this.videoSource.getHeight()));
            frame.Unref();

            // wait while more than 3 frames are still pending in the sink
            while (this.frameIndex - this.frameSink.getFrameCount() > 3) {
                try {
                    // Sleeps in 50 ms steps while more than three frames are in flight; an
                    // interruption ends the wait early.
                    Thread.sleep(50);
                } catch (Exception ignored) {
                    break;
                }
            }
        }

        // The final 100 is set by a synchronous task on the shared queue and then on glContext,
        // where the frame writes were posted.
        DispatchQueue.runOnSharedQueueSync(() -> DispatchQueue.runSync(this.glContext, () -> {
            audioProgress = 100;
            this.updateProgress();
        }));
        return 0;
    }

    /**
     * Either progress at -1 reports failure; without a listener nothing happens.
     */
    final void notifyResult() {
        if (this.videoProgress == -1 || this.audioProgress == -1) {
            if (this.listener != null) {
                this.listener.onFailure();
            }
        } else {
            if (this.listener != null) {
                this.listener.onSuccess();
            }
        }
    }

    final void updateProgress() {
        // After a failure no further progress is reported, so the -1 survives until notifyResult.
        if (this.videoProgress < 0 || this.audioProgress < 0) {
            return;
        }

        this.videoProgress = Math.min(100, this.videoProgress);
        this.audioProgress = Math.min(100, this.audioProgress);
        // Video counts for 10% and audio for 90%; for example, 100 and 50 give 10 + 45 = 55.
        int value = (int) (this.videoProgress * 0.1 + this.audioProgress * 0.9);

        if (this.listener != null) {
            this.listener.onProgress(value);
        }
    }
}
