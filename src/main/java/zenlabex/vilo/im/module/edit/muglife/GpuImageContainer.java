/*
 * Hosts the GPU preview of an edited video and drives playback, GIF making, video export and
 * recording through the controllers of one EditManager. setMedia must come first. It takes the
 * preview, filter, GIF, recorder and saver controllers from the manager, picks the source video by
 * input type and applies the size type. initView then inflates the layout and binds the manager to
 * the GPUImageView, so setSurfaceListener must be called before initView for its listener to reach
 * the view. The export, GIF and recording paths each prepare their controller, then add a
 * watermark sized to that controller's output, then start the asynchronous job.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;
import caldaren.vilo.im.gpuimagemodule.controller.EditManager;
import caldaren.vilo.im.gpuimagemodule.controller.EffectSession;
import caldaren.vilo.im.gpuimagemodule.controller.FilterController;
import caldaren.vilo.im.gpuimagemodule.controller.GifMaker;
import caldaren.vilo.im.gpuimagemodule.controller.SaveCallback;
import caldaren.vilo.im.gpuimagemodule.controller.TaskCallback;
import caldaren.vilo.im.gpuimagemodule.controller.VideoRecorder;
import caldaren.vilo.im.gpuimagemodule.controller.VideoSaver;
import caldaren.vilo.im.gpuimagemodule.controller.VideoExportCallback;
import caldaren.vilo.im.gpuimagemodule.media.CompletionListener;
import caldaren.vilo.im.gpuimagemodule.media.PlaybackProgressListener;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.outputs.GPUImageView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.WatermarkHelper;
import zenlabex.vilo.im.module.screen.NotchUtils;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

/**
 * 播放界面组件.
 */
public class GpuImageContainer extends FrameLayout {

    private static final String TAG = GpuImageContainer.class.getSimpleName();

    private GPUImageView gpuImageView;
    private ImageView playView;
    /**
     * Source video path chosen by bindSource: the input video when mediaInputType is 1, otherwise
     * the origin video.
     */
    String videoPath = "";
    /**
     * Size type handed to VideoSizeUtil for the screen size and output sizes; setMedia replaces it
     * through setSizeType.
     */
    private int inputSizeType = 3;
    private Context context;
    private EffectSession moviePlayer;
    private FilterController settingsHolder;
    private GifMaker gifMaker;
    private EditManager filterPipeline;
    private String workDir;
    private boolean looping = false;
    /**
     * Forwarded to the player by setMixRatio and later passed to the recorder by
     * startVideoRecording; it stays 0.5 until setMixRatio is called.
     */
    private float mixRatio = 0.5f;

    private VideoRecorder videoRecorder;
    private VideoSaver videoCompositor;

    /**
     * Source selector read by bindSource, prepareGif and startVideoRecording: 1 picks the input
     * video path, any other value the origin video path.
     */
    private int mediaInputType;
    private ProgressBar progressBar;
    /**
     * Held here until initView attaches it to the GPUImageView; a listener set after initView does
     * not reach the view.
     */
    private TextureView.SurfaceTextureListener surfaceListener;

    public GpuImageContainer(Context context) {
        super(context);
    }

    public GpuImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GpuImageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops rendering and pauses the player; resume only turns rendering back on and does not
     * restart playback.
     */
    public void pause() {
        if (gpuImageView != null) {
            gpuImageView.setRenderEnabled(false);
        }
        if (moviePlayer != null) {
            moviePlayer.pause();
        }
    }

    public void resume() {
        if (gpuImageView != null) {
            gpuImageView.setRenderEnabled(true);
        }
    }

    /**
     * mediaInputType is assigned before bindSource because bindSource picks the source path from
     * it. bindSource must run before setSizeType, which uses the player and filter controller that
     * bindSource fills in.
     */
    public void setMedia(EditManager manager, int sizeType, int inputType) {
        filterPipeline = manager;
        mediaInputType = inputType;
        bindSource(filterPipeline);
        setSizeType(sizeType);
        CvMuglifeLoaderNative.mModelWavPath = "";
        Logger.catchInfo(TAG, "trace " + "设置进来的编辑页的类型mInputSizeType->" + inputSizeType + " mediaInputType->" + mediaInputType);
    }

    /**
     * Requires setMedia first, since it binds filterPipeline to the view; the closing updateLayout
     * call gives the view its first size.
     */
    public void initView(Context context) {
        this.context = context;
        this.inflate(context, R.layout.view_edit_jjgpuimagecontainer, this);
        gpuImageView = (GPUImageView) this.findViewById(R.id.jj_gpu_image_view);
        playView = (ImageView) this.findViewById(R.id.video_edit_play);

        gpuImageView.setSurfaceTextureListener(surfaceListener);
        filterPipeline.bindTarget(gpuImageView);

        progressBar = (ProgressBar) findViewById(R.id.progress_view);

        updateLayout();
    }

    /**
     * baseWidth below 10 marks that no layout has been done yet. The first updateLayout call
     * stores its size in both the base and the initial pair.
     */
    float baseWidth = 0.0f;
    float initialWidth = 0.0f;
    float baseHeight = 0.0f;
    float initialHeight = 0.0f;

    /**
     * The target size comes from inputSizeType, the player's output size and the screen area left
     * by computeCanvasSize.
     */
    public com.solreno.geometry.ImageSize updateLayout() {
        com.solreno.geometry.ImageSize gSize = VideoSizeUtil.getVideoScreenSize(inputSizeType, getPreviewSize(), computeCanvasSize());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gpuImageView.getLayoutParams();
        final float width = gSize.width;
        final float height = gSize.height;
        // On the first call the layout params take the target size and are centred. Later calls
        // leave the params at that first size and only scale the view.
        if (baseWidth < 10.0f) {
            baseWidth = gSize.width;
            baseHeight = gSize.height;
            initialWidth = baseWidth;
            initialHeight = baseHeight;
            params.width = gSize.width;
            params.height = gSize.height;
            params.gravity = Gravity.CENTER;
            gpuImageView.setLayoutParams(params);
        } else {
            float scaleX = gpuImageView.getScaleX();
            float scaleY = gpuImageView.getScaleY();
            float goalScaleX = 1f;
            float goalScaleY = 1f;
            // Example: a base width of 720 and a new target width of 540 give goalScaleX 0.75, and
            // a target of 900 gives 1.25. A target equal to the base skips both branches and
            // leaves the scale at 1.
            if (baseWidth > width) {
                goalScaleX = width / baseWidth;
                // 重置回原始大小
                if (width == initialWidth) {
                    goalScaleX = 1f;
                }
            } else if (baseWidth < width) {
                goalScaleX = width / baseWidth;
                // 重置回原始大小
                if (width == initialWidth) {
                    goalScaleX = 1f;
                }
            }
            // Width and height scale independently. If a dimension is equal to the base, its
            // scale resets to 1.
            if (baseHeight > height) {
                goalScaleY = height / baseHeight;
                // 重置回原始大小
                if (height == initialHeight) {
                    goalScaleY = 1f;
                }
            } else if (baseHeight < height) {
                goalScaleY = height / baseHeight;
                // 重置回原始大小
                if (height == initialHeight) {
                    goalScaleY = 1f;
                }
            }
            // Each animation starts from the view's current scale, so a call made while an earlier
            // animation runs continues from wherever the view is.
            ObjectAnimator animX = ObjectAnimator.ofFloat(gpuImageView, "scaleX", scaleX,
                    goalScaleX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(gpuImageView, "scaleY", scaleY,
                    goalScaleY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250L);
            // The listener logs the target size once the 250 ms animation ends.
            animatorSet.addListener(new ScaleAnimatorListener(this, width, height));
            animatorSet.playTogether(animX, animY);
            animatorSet.start();
        }
        return gSize;
    }

    /**
     * Needs initView to have run, since progressBar is looked up there.
     */
    public void setProgressVisibility(int visibility) {
        if (visibility != progressBar.getVisibility()) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * The face filter is added only when TieGroupState reports isFilterType4to12. The filter
     * controller is then applied with the player's output size.
     */
    private void setSizeType(int sizeType) {
        inputSizeType = sizeType;
        if (TieGroupState.getInstance().isFilterType4to12()) {
            moviePlayer.addFaceFilter(sizeType);
        }
        com.solreno.geometry.ImageSize videoSize = getPreviewSize();
        settingsHolder.applyFilter(videoSize, inputSizeType);
    }

    /**
     * The local videoPath holds the origin audio path and shadows the field. setMetadata receives
     * the source video, that audio path and the origin music path, in that order.
     */
    private void bindSource(EditManager manager) {
        moviePlayer = manager.getPreviewController();
        settingsHolder = manager.getFilterController();
        workDir = FaceSession.getInstance().getLabel();
        String videoPath = MediaFileSystem.getOriginAudioPath(workDir);
        String musicPath = MediaFileSystem.getOriginMusicPath(workDir);
        if (mediaInputType == 1) {
            this.videoPath = MediaFileSystem.getInputVideoPath(workDir);
        } else {
            this.videoPath = MediaFileSystem.getOriginVideoPath(workDir);
        }
        moviePlayer.setMetadata(this.videoPath, videoPath, musicPath);
        gifMaker = manager.getGifMaker();
        videoRecorder = manager.getVideoRecorder();
        videoCompositor = manager.getVideoSaver();
    }

    public void setFrameTimes(double[] frameTimes) {
        if (CaldaRenUtil.isValid(gifMaker)) {
            gifMaker.setTimestamps(frameTimes);
        }
    }

    /**
     *
     * @param type 1变声 2导出 3录制
     */
    public void addWatermark(int type) {
        // An unknown type leaves gSize null, so nothing is added. Only type 1 passes true to
        // applyWatermark. After that, the tail controller's layer size is set to the chosen output
        // size.
        com.solreno.geometry.ImageSize gSize = null;
        switch (type) {
            case 1:
                gSize = filterPipeline.getGifMaker().getMovieSize();
                break;
            case 2:
                gSize = filterPipeline.getVideoSaver().getOutputSize();
                break;
            case 3:
                gSize = filterPipeline.getVideoRecorder().getOutputSize();
                break;
        }
        Logger.catchInfo(TAG, "trace addWaterMark gSize->" + gSize);
        if (gSize != null) {
            WatermarkHelper.applyWatermark(filterPipeline.getTailController(), type == 1);
            filterPipeline.getTailController().setLayerSize(gSize);
        }

    }

    /**
     * Output goes to the final pic path in the work directory. Its size is what VideoSizeUtil
     * derives from the preview size and inputSizeType. Saving to the gallery is skipped.
     */
    public void prepareVideoExport() {
        String videoPath = MediaFileSystem.getFinalPicPath(workDir);
        com.solreno.geometry.ImageSize videoSize = getPreviewSize();
        com.solreno.geometry.ImageSize out = VideoSizeUtil.getVideoSize(videoSize, inputSizeType);
        videoCompositor.setOutputPath(videoPath)
                .setOutputSize(out)
                .setSkipGallery(true)
                .prepare();
    }

    /**
     * The saver must be prepared with its output size before addWatermark(2) reads that size, and
     * both steps must come before saveAsync.
     */
    public void startExport() {
        prepareVideoExport();
        addWatermark(2);
        videoCompositor.saveAsync();

    }

    public void setStretchMode() {
        if (gpuImageView != null) {
            gpuImageView.setFillMode(GPUImageView.GPUImageFillModeType.kGPUImageFillModeStretch);
        }
    }

    /**
     * Only tests that the player is valid before setting the recorder's listener.
     */
    public void setRecordCallback(TaskCallback callback) {
        if (CaldaRenUtil.isValid(moviePlayer)) {
            videoRecorder.setListener(callback);
        }
    }

    public void setRecordPaths(String audio, String record) {
        if (CaldaRenUtil.isValid(videoRecorder)) {
            videoRecorder.updatePaths(audio, record);
        }
    }


    public void setPlayerPaths(String video, String audio) {
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.setAudioPaths(video, audio);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.setLooping(looping);
        }
    }

    /**
     * Screen width by the screen height less 228 dp and the notch height. For example, a 1080x2340
     * screen at 3x density with an 80 px notch gives 1080 by 2340-684-80 = 1576.
     */
    public com.solreno.geometry.ImageSize computeCanvasSize() {
        int width = DensityUtils.getScreenWidth();
        int height = DensityUtils.getScreenHeight() - DensityUtils.dpToPx(228.0F) - NotchUtils.getNotchHeight(context);
        return new com.solreno.geometry.ImageSize(width, height);
    }

    /**
     * Falls back to 720x1280 while the player is not valid, for example before setMedia.
     */
    public com.solreno.geometry.ImageSize getPreviewSize() {
        return CaldaRenUtil.isValid(moviePlayer) ? moviePlayer.getOutputSize() : new com.solreno.geometry.ImageSize(720, 1280);
    }


    public void play() {
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.play();
            Logger.catchDebug(TAG, "trace play->");
        }
    }

    public void setPlayButtonVisibility(int visibility) {
        if (playView.getVisibility() != visibility) {
            playView.setVisibility(visibility);
        }
    }

    public void pausePlayback() {
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.pause();
            Logger.catchDebug(TAG, "trace pauseMoviePlayer->");
        }
    }

    public void reloadAudio() {
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.reloadAudio();
        }
    }

    /**
     * False whenever the player is not valid.
     */
    public boolean isPlaying() {
        return CaldaRenUtil.isValid(moviePlayer) && moviePlayer.isPlaying();
    }

    /**
     * Pauses the player just like pausePlayback, without logging and without seeking back to the
     * start.
     */
    public void stopMovie() {
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.pause();
        }
    }

    public void seekTo(int index) {
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.seekTo(index);
        }
    }

    public void setMixRatio(float floatValue) {
        mixRatio = floatValue;
        if (CaldaRenUtil.isValid(moviePlayer)) {
            moviePlayer.setMixRatio(floatValue);
        }
    }

    /**
     * Pauses the player and rewinds it to 0 before preparing. The GIF source follows the same
     * input-type choice as bindSource. moviePlayer and gifMaker are used without checks, so
     * setMedia must have run.
     */
    public void prepareGif() {
        moviePlayer.pause();
        moviePlayer.seekTo(0);
        String videoFile;
        if (mediaInputType == 1) {
            videoFile = MediaFileSystem.getInputVideoPath(workDir);
        } else {
            videoFile = MediaFileSystem.getOriginVideoPath(workDir);
        }
        gifMaker.setSourcePath(videoFile)
                .setMovieSize(VideoSizeUtil.getVideoSize(getPreviewSize(), inputSizeType))
                .prepare();
    }

    /**
     * The GIF maker must be prepared, with its movie size, before addWatermark(1) reads that size.
     */
    public void makeGif() {
        prepareGif();
        addWatermark(1);
        gifMaker.makeAsync();
    }

    /**
     * The recorder gets the source video, the origin audio and music as fallback paths, the final
     * video path as target, the current mix ratio and the size derived from the preview.
     */
    public void startVideoRecording() {
        if (!CaldaRenUtil.isValid(videoRecorder)) {
            return;
        }
        moviePlayer.pause();
        moviePlayer.seekTo(0);
        String videoPath;
        if (mediaInputType == 1) {
            videoPath = MediaFileSystem.getInputVideoPath(workDir);
        } else {
            videoPath = MediaFileSystem.getOriginVideoPath(workDir);
        }
        int code = videoRecorder.setOutputPath(videoPath)
                .setFallbackVideoPath(MediaFileSystem.getOriginAudioPath(workDir))
                .setFallbackAudioPath(MediaFileSystem.getOriginMusicPath(workDir))
                .setTargetFile(MediaFileSystem.getFinalVideoPath(workDir))
                .setMixRatio(mixRatio)
                .setOutputSize(VideoSizeUtil.getVideoSize(getPreviewSize(), inputSizeType))
                .startRecording();
        // A negative code from startRecording is treated as a failed setup: a toast is shown, the
        // recorder is released, and no watermark is added and no recording starts.
        if (code < 0) {
            Toast.makeText(getContext(), "生成视频初始化失败", Toast.LENGTH_SHORT).show();
            videoRecorder.release();
            return;
        }
        addWatermark(3);
        videoRecorder.startAsync();
    }

    /**
     * Rendering stops before the whole EditManager is released. gpuImageView is used without a
     * check, so initView must have run.
     */
    public void releasePipeline() {
        if (CaldaRenUtil.isValid(filterPipeline)) {
            gpuImageView.setRenderEnabled(false);
            filterPipeline.release();
        }
    }

    public void cancelRecording() {
        if (CaldaRenUtil.isValid(videoRecorder)) {
            videoRecorder.release();
        }
    }

    public void cancelExport() {
        if (CaldaRenUtil.isValid(videoCompositor)) {
            videoCompositor.release();
        }
    }


    public void setSurfaceListener(TextureView.SurfaceTextureListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }


    public void setProgressListener(PlaybackProgressListener listener) {
        if (moviePlayer != null) {
            moviePlayer.setProgressListener(listener);
        }

    }

    public void setExportCallback(VideoExportCallback callback) {
        if (gifMaker != null) {
            gifMaker.setGifCallback(callback);
        }
    }

    public void setSaveCallback(SaveCallback callback) {
        if (videoCompositor != null) {
            videoCompositor.setListener(callback);
        }
    }

    /**
     * Checks only that the recorder is non-null.
     */
    public void setRecordCallbackUnchecked(TaskCallback callback) {
        if (videoRecorder != null) {
            videoRecorder.setListener(callback);
        }
    }


    /**
     * Has the player resend its backup frame; does nothing before setMedia.
     */
    public void redrawFrame() {
        if (moviePlayer != null) {
            moviePlayer.resendBackupFrame();
        }
    }

    /**
     * Returns the player's audio duration with no null check, so setMedia must have run.
     */
    public double getDuration() {
        return moviePlayer.getAudioDuration();
    }

    public void setCompletionListener(CompletionListener listener) {
        if (moviePlayer != null) {
            moviePlayer.setCompletionListener(listener);
        }

    }


}
