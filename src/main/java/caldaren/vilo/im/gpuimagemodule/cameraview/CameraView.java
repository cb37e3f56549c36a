/*
 * Hosts the camera preview and video capture. initView() wires CameraSource through a face filter,
 * a crop filter, two beauty filters and a display filter to the GPUImageView, and also straight
 * into a MovieOutput that encodes the camera frames. Each take writes under its own timestamped
 * folder: prepareRecording() builds its encoder, output and PCM writer, startRecording() starts
 * video, the PCM file and the microphone, and stopRecording() hands the take's parts to a
 * StopRecordTask on a background executor. Touches go to TouchZoomListener, which uses
 * focusCallback and touchStartX here.
 */
package caldaren.vilo.im.gpuimagemodule.cameraview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import caldaren.vilo.im.LayoutIds;
import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.cameramodule.cameraview.FocusImageView;
import caldaren.vilo.im.cameramodule.preview.CameraPreview;
import caldaren.vilo.im.cameramodule.preview.FocusListener;
import caldaren.vilo.im.gpuimagemodule.audio.AudioPcmWriter;
import caldaren.vilo.im.gpuimagemodule.filter.beauty.BeautyFilter;
import caldaren.vilo.im.gpuimagemodule.filter.face.VideoFaceFilter;
import caldaren.vilo.im.gpuimagemodule.filter.overlay.FaceOverlayFilter;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.takeNpa.TakeNPaManager;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext.GPUImageRotationMode;
import com.solreno.encoder.MuxerWrapper;
import com.solreno.encoder.VideoEncoder;
import com.solreno.filter.CropFilter;
import com.solreno.filter.DisplayFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.outputs.GPUImageView;
import com.solreno.outputs.GPUImageView.GPUImageFillModeType;
import com.solreno.outputs.MovieOutput;
import com.solreno.source.CameraSource;
import com.vallaria.common.camera.CameraProvider;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.io.IOException;
import java.util.List;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseView;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

/**
 * For Video capture.
 *
 */
public class CameraView extends BaseView implements CameraPreview {

  /**
   * 用于打loglcat的tag.
   */
  final static String TAG = CameraView.class.getSimpleName();

  /** ---- component define ---- */
  private VideoEncoder videoEncoder;
  private CameraSource cameraSource;
  private VideoFaceFilter faceFilter;
  private BeautyFilter beautyFilter;
  private BeautyFilter secondBeautyFilter;
  private GPUImageView gpuPreview;
  private CropFilter borderFilter;
  private FocusImageView focusView;
  private CropFilter inputFilter;
  @SuppressWarnings("FieldCanBeLocal") private CameraSurfaceManager surfaceManager =
      new CameraSurfaceManager();
  /** --- component end --- */

  private DisplayFilter screenFilter = new DisplayFilter();
  private int previewWidth;
  private int previewHeight;
  String outputDir;
  /** 是否在录制. */
  private boolean recording = false;
  /** Whether a take has been started since the view was built. */
  private boolean recorded = false;
  float touchStartX;
  /**
   * Set through setFocusListener; TouchZoomListener calls it when a single-finger touch is
   * released.
   */
  FocusListener focusCallback = null;

  AudioPcmWriter audioWriter;
  /**
   * Drives camera capture and microphone recording: pause() and resume() stop and start its
   * capture, while each take starts and stops its audio.
   */
  TakeNPaManager recorder;

  MovieOutput recordOutput;

  public CameraView(Context context) {
    this(context, null);
  }

  @Override
  public void setFocusListener(FocusListener focusListener) {
    this.focusCallback = focusListener;
  }

  public CameraView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
    setOnTouchListener(new TouchZoomListener(this));
  }

  public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initView(Context mContext) {
    inflate(mContext, LayoutIds.cameraViewLayout, this);
    recorder = new TakeNPaManager();

    gpuPreview = findViewById(ViewIds.gpuImageView);
    gpuPreview.setFillMode(GPUImageFillModeType.kGPUImageFillModePreserveAspectRatioAndFill);
    focusView = findViewById(ViewIds.focusImageView);
    surfaceManager.bindPreview(gpuPreview);
    // The first take's folder; startRecording() replaces it only after a take has already been
    // made.
    outputDir = MediaFileSystem.createTimestampName();

    previewWidth = 720;
    previewHeight = 1280;
    cameraSource = CameraSource.getInstance();
    faceFilter = new VideoFaceFilter();
    beautyFilter = new BeautyFilter();
    secondBeautyFilter = new BeautyFilter();
    secondBeautyFilter.setBeautyLevel(0);
    secondBeautyFilter.setShapeLevel(0);
    inputFilter = new CropFilter();
    // Must run before the wiring below, which adds the recordOutput that this call creates to
    // CameraSource.
    prepareRecording();
    borderFilter = new CropFilter();
    borderFilter.setCropRegion(new CropRegion(0.0074074073F, 0.0074074073F, 0.9851852F, 0.9851852F));

    // CameraSource is a shared instance, so targets left by an earlier view are cleared before the
    // two branches are attached: the filter chain leading to the preview, and the raw frames going
    // to recording.
    cameraSource.removeAllTargets();
    cameraSource.addTarget(faceFilter);
    cameraSource.addTarget(recordOutput);
    faceFilter.addTarget(inputFilter);
    inputFilter.addTarget(secondBeautyFilter);
    secondBeautyFilter.addTarget(beautyFilter);
    beautyFilter.addTarget(screenFilter);
    screenFilter.addTarget(gpuPreview);
  }


  /**
   * Builds the encoder, its output and the PCM writer for a take under outputDir. A finished
   * take's encoder is released, so every take gets new ones.
   */
  private void prepareRecording() {
    // The origin video holds the video track alone; the microphone goes to its own PCM file.
    MuxerWrapper muxer = new MuxerWrapper(MediaFileSystem.getOriginVideoPath(outputDir));
    muxer.setTrackCount(1);
    try {
      videoEncoder = new VideoEncoder(previewWidth, previewHeight, muxer, null);
    } catch (IOException e) {
      Logger.catchException(TAG, e);
    }
    recordOutput = new MovieOutput(previewWidth, previewHeight, videoEncoder);
    recordOutput.setInputRotation(GPUImageRotationMode.kGPUImageFlipVertical, 0);
    audioWriter = new AudioPcmWriter(MediaFileSystem.getOriginAudioPath(outputDir));
  }

  public void setupFilters() {
    // Replaces the display filter's outputs, so the preview then receives frames through a new
    // FaceOverlayFilter; each call makes a new overlay.
    screenFilter.removeAllTargets();
    FaceOverlayFilter filter = new FaceOverlayFilter();
    screenFilter.addTarget(filter);
    filter.addTarget(gpuPreview);
  }

  @Override
  public void pause() {
    recorder.stopCapture();
    surfaceManager.stopGl();
  }

  @Override
  public void resume() {
    recorder.startCapture();
    surfaceManager.startGl();
    setPreviewEnabled(true);
  }

  @Override
  public void release() {
    // Runs on the same shared queue as CameraSurfaceManager's frame processing, and detaches the
    // camera source from its targets before they are destroyed.
    DispatchQueue.runOnSharedQueueAsync(() -> {
      cameraSource.removeAllTargets();
      faceFilter.release();
      beautyFilter.onDestroy();
      inputFilter.destroy();
      recordOutput.destroy();
      gpuPreview.destroy();
      audioWriter.release();
    });
  }

  @Override
  public void focusAt(float x, float y) {
    // Coordinates are truncated, so (120.7, 64.2) becomes (120, 64), and the same point drives
    // both the camera focus and the focus marker.
    Point focusPoint = new Point((int) x, (int) y);
    CameraProvider.getInstance().focusOnPoint(focusPoint);
    focusView.showFocus(focusPoint);
  }

  @Override
  public void setPreviewEnabled(boolean enabled) {
    gpuPreview.setRenderEnabled(enabled);
  }

  /**
   * Set gpucropfilter params.
   * @param cropRegion cropRegion
   * @param cropMode cropMode
   */
  public void applyFilter(CropRegion cropRegion, int cropMode) {
    // The crop sits after the face filter, so it limits what the beauty filters and the preview
    // see, while recording takes the uncropped camera frames.
    inputFilter.setCropRegion(cropRegion);
    faceFilter.setCropMode(cropMode);
  }

  public void processFrame(JniByteArray data, int width, int height, int rotate) {
    // Hands a camera frame buffer, with its size and rotation, to the face filter at the head of
    // the preview chain.
    faceFilter.setFrame(data, width, height, rotate);
  }

  public void setSmoothLevel(int level) {
    // Only the later beauty stage in the chain is adjusted; the earlier one stays at the level 0
    // set in initView().
    beautyFilter.setBeautyLevel(level);
  }

  public void setShapeLevel(int level) {
    beautyFilter.setShapeLevel(level);
  }

  /**
   * Write audio data to recorder.
   * @param data audio pcm raw data
   * @param size the length of data
   */
  public void writeAudio(byte[] data, int size) {
    audioWriter.write(data, size);
  }

  /**
   * The times of the recorded frames.
   */
  public double[] getFrameTimestamps() {
    if (!CaldaRenUtil.isValid(recordOutput)) {
      return new double[0];
    }

    // The boxed times are copied one by one into a primitive array; with no valid output or list
    // the result is an empty array, never null.
    List<Double> matrix = (recordOutput.getFrameTimes());
    if (CaldaRenUtil.isValid(matrix)) {
      double[] mat = new double[matrix.size()];
      for (int i = 0; i < matrix.size(); i++) {
        mat[i] = matrix.get(i);
      }
      return mat;
    }

    return new double[0];
  }

  /**
   * 开始录制.
   */
  public void startRecording() {
    if (recording) {
      return;
    }
    recording = true;
    // After a take (kept or discarded) the next one goes to a new folder.
    if (recorded) {
      // Rebuilding replaces recordOutput, so CameraSource's targets are reset and the face filter
      // is added back beside the new output; the old output stays with the StopRecordTask that
      // captured it.
      outputDir = MediaFileSystem.createTimestampName();
      prepareRecording();
      cameraSource.removeAllTargets();
      cameraSource.addTarget(faceFilter);
      cameraSource.addTarget(recordOutput);
    }
    recorded = true;

    Logger.catchVerbose(TAG, "startRecordCameraView");
    // AudioPcmWriter.start() sets its recording flag at once and queues the file open, so PCM
    // chunks delivered once the microphone starts are accepted and queued behind the open.
    recordOutput.startRecording();
    audioWriter.start();
    recorder.startAudioRecord();
  }

  /**
   * 结束录制.
   */
  @SuppressWarnings("unused")
  public void stopRecording(boolean generateCover) {
    if (!recording) {
      return;
    }
    // Cleared before the task runs so a new take can start at once; the task keeps the stopping
    // take's output, writer and folder.
    recording = false;
    DatabaseExecutor.execute(new StopRecordTask(this, generateCover), "stop");
  }
}
