/*
 * A frame layout that shows the GPU-processed picture beside a plain ImageView of the original and
 * exports the result. The owner calls setSurfaceListener, then setupVideo, which loads the
 * session's final picture and takes the image, filter and saver controllers from the EditManager,
 * and then initViews, which inflates and binds the views. Later calls rely on the fields these
 * steps set. layoutPreview sizes the preview to the screen area, and startExport writes the edited
 * picture back to the same file path with a watermark layer.
 */
package zenlabex.vilo.im.module.edit.basepic;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.controller.EditManager;
import caldaren.vilo.im.gpuimagemodule.controller.FilterController;
import caldaren.vilo.im.gpuimagemodule.controller.ImageController;
import caldaren.vilo.im.gpuimagemodule.controller.SaveCallback;
import caldaren.vilo.im.gpuimagemodule.controller.VideoSaver;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.outputs.GPUImageView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.WatermarkHelper;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.DensityUtils;

public class GpuPictureContainer extends FrameLayout {

	private static final String TAG = "GpuPictureContainer";

	private GPUImageView gpuImageView;
	/**
	 * Decoded from the session's final picture in setupVideo and null when decoding fails;
	 * getResultSize then falls back to 720x1280.
	 */
	private Bitmap resultBitmap = null;
	private EditManager videoEditor;
	protected ImageView originalImageView;
	private ProgressBar progressBar;
	private ImageController imageController;
	private FilterController paramHolder;
	private VideoSaver videoEncoder;
	private String workDir;

	/**
	 * The default size type, used until setupVideo replaces it with the caller's value.
	 */
	private int inputSizeType = 3;

	public GpuPictureContainer(Context context) {
		super(context);
	}

	public GpuPictureContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GpuPictureContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be set before initViews, which is the only place it is handed to the GPU view.
	 */
	private TextureView.SurfaceTextureListener surfaceListener;

	public void pauseRender() {
		if (gpuImageView != null) {
			gpuImageView.setRenderEnabled(false);
		}
	}

	public void resumeRender() {
		if (gpuImageView != null) {
			gpuImageView.setRenderEnabled(true);
			// After rendering is enabled again, the image controller processes the current frame
			// once more.
			refreshPreview();
		}
	}

	public void setupVideo(EditManager videoEditor, int sizeType) {
		workDir = FaceSession.getInstance().getLabel();
		// The workDir label is kept so that startExport writes to the same final picture path that
		// is read here.
		this.resultBitmap = BitmapUtil.decodeFileArgb8888(MediaFileSystem.getFinalPicPath(workDir));
		this.videoEditor = videoEditor;
		// Must run before applyInputSize, which needs imageController and paramHolder set here.
		initVideoParams(this.videoEditor, this.resultBitmap);
		applyInputSize(sizeType, this.resultBitmap);
		Logger.logDebug("rowan 设置进来的编辑页的类型mInputSizeType->" + inputSizeType);
	}

	public void initViews(Context context) {
		// Requires setupVideo to have run, because videoEditor and resultBitmap are used below.
		inflate(context, R.layout.view_edit_jjgpuimagecontainer, this);
		gpuImageView = (GPUImageView) findViewById(R.id.jj_gpu_image_view);
		gpuImageView.setSurfaceTextureListener(surfaceListener);
		videoEditor.bindTarget(gpuImageView);
		progressBar = (ProgressBar) findViewById(R.id.progress_view);
		originalImageView = (ImageView) findViewById(R.id.original_image);
		originalImageView.setImageBitmap(resultBitmap);
		layoutPreview();
	}

	/**
	 * The width given to the views on the first layout; any value under 10, including the initial
	 * 0, means no layout has been applied yet.
	 */
	int scaledWidth = 0;

	public com.solreno.geometry.ImageSize layoutPreview() {
		// The target size comes from the size type, the picture size and the area returned by
		// getScreenSize.
		com.solreno.geometry.ImageSize screenSize = VideoSizeUtil.getVideoScreenSize(inputSizeType, getResultSize(), getScreenSize());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gpuImageView.getLayoutParams();
		FrameLayout.LayoutParams paramsOriginal = (FrameLayout.LayoutParams) originalImageView.getLayoutParams();
		// On the first layout both views get the exact target size, centered, with no animation.
		if (scaledWidth < 10) {
			scaledWidth = screenSize.width;
			params.width = screenSize.width;
			params.height = screenSize.height;
			params.gravity = Gravity.CENTER;
			gpuImageView.setLayoutParams(params);

			paramsOriginal.width = screenSize.width;
			paramsOriginal.height = screenSize.height;
			paramsOriginal.gravity = Gravity.CENTER;
			originalImageView.setLayoutParams(paramsOriginal);
			return screenSize;
		}
		// Later layouts keep the laid-out width and animate only scaleX, over 250 ms, from the
		// current scale.
		float sx = gpuImageView.getScaleX();
		int sw = scaledWidth;
		if (sw > screenSize.width) {
			// When shrinking, the ratio is below 1 and is raised to 1.0, so the view animates back
			// to its laid-out scale. Example: laid out at 1080 with a new width of 720 gives 0.67,
			// which becomes 1.0.
			float dw = (float) screenSize.width / sw;
			if (dw < 1.0f) {
				dw = 1.0f;
			}
			ObjectAnimator animator = ObjectAnimator.ofFloat(gpuImageView, "scaleX", sx, dw);
			animator.setDuration(250L);
			animator.addListener(new ShrinkScaleListener(this, screenSize));
			animator.start();
		} else if (sw < screenSize.width) {
			// When growing, the ratio is above 1. Example: laid out at 720 with a new width of
			// 1080 gives a scale of 1.5. Equal widths start no animation.
			float dw = (float) screenSize.width / sw;// 较大的数字一定大于1.0f
			ObjectAnimator animator = ObjectAnimator.ofFloat(gpuImageView, "scaleX", sx, dw);
			animator.setDuration(250L);
			animator.addListener(new ExpandScaleListener(this, screenSize));
			animator.start();
		}
		return screenSize;
	}

	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	/**
	 * Requires initVideoParams to have run. For filter types 4 to 12 the bitmap is also pushed
	 * with applyBitmap before the filter is configured for the picture size and size type.
	 */
	private void applyInputSize(int sizeType, Bitmap rawData) {
		inputSizeType = sizeType;
		if (TieGroupState.getInstance().isFilterType4to12()) {
			imageController.applyBitmap(rawData);
		}
		paramHolder.applyFilter(getResultSize(), inputSizeType);
	}

	/**
	 * Caches the controllers from the editor; the bitmap is set on the image controller only when
	 * decoding succeeded.
	 */
	private void initVideoParams(EditManager videoEditor, Bitmap rawData) {
		imageController = videoEditor.getImageController();
		paramHolder = videoEditor.getFilterController();
		videoEncoder = videoEditor.getVideoSaver();
		if (rawData != null) {
			imageController.setBitmap(rawData);
		} else {
			Logger.catchInfo(TAG, "initVideoParam bitmap is null");
		}
	}

	public void startExport() {
		// The output size is derived from the picture size and the size type. The output path is
		// the same final picture path the input was read from, so the export replaces that file.
		com.solreno.geometry.ImageSize gSize = VideoSizeUtil.getVideoSize(getResultSize(), inputSizeType);
		videoEncoder.setOutputPath(MediaFileSystem.getFinalPicPath(workDir))
				.setOutputSize(gSize)
				.setSkipGallery(false).prepare();
		// Must come after prepare, because addWaterMark reads the encoder's output size; mode 2
		// passes false as the mode-1 flag.
		addWaterMark(2);
		videoEncoder.saveAsync();
	}

	public void setStretchFill() {
		if (gpuImageView != null) {
			gpuImageView.setFillMode(GPUImageView.GPUImageFillModeType.kGPUImageFillModeStretch);
		}
	}

	public void setSaveCallback(SaveCallback callback) {
		if (videoEncoder != null) {
			videoEncoder.setListener(callback);
		}
	}

	public void releaseEncoder() {
		if (CaldaRenUtil.isValid(videoEncoder)) {
			videoEncoder.release();
		}
	}

	public com.solreno.geometry.ImageSize getScreenSize() {
		int w = DensityUtils.getScreenWidth();
		// The usable preview area is the full screen width by the screen height less 228 dp.
		int h = DensityUtils.getScreenHeight() - DensityUtils.dpToPx(228.0F);
		return new com.solreno.geometry.ImageSize(w, h);
	}

	public com.solreno.geometry.ImageSize getResultSize() {
		if (resultBitmap != null) {
			return new com.solreno.geometry.ImageSize(resultBitmap.getWidth(), resultBitmap.getHeight());
		}
		Logger.catchInfo(TAG, "mResultBitmap is null");
		// Fallback size used when the picture could not be decoded.
		return new com.solreno.geometry.ImageSize(720, 1280);
	}

	public void setOriginalVisibility(int visibility) {
		originalImageView.setVisibility(visibility);
	}

	public void stopEditing() {
		if (CaldaRenUtil.isValid(videoEditor)) {
			// Rendering is turned off before the editor is released.
			gpuImageView.setRenderEnabled(false);
			videoEditor.release();
		}
	}

	public void setSurfaceListener(TextureView.SurfaceTextureListener surfaceListener) {
		this.surfaceListener = surfaceListener;
	}

	public void refreshPreview() {
		if (imageController != null) {
			imageController.processCurrentFrame();
		}
	}

	/**
	 * The watermark is applied only when the encoder's output size is valid, and the tail layer is
	 * then sized to that output. modeType 1 is the only value passed on as true.
	 */
	public void addWaterMark(int modeType) {
		com.solreno.geometry.ImageSize gSize = videoEncoder.getOutputSize();
		Logger.logDebug("rowan addWaterMark gSize->" + gSize.toString());
		if (CaldaRenUtil.isValid(gSize)) {
			WatermarkHelper.applyWatermark(videoEditor.getTailController(), modeType == 1);
			videoEditor.getTailController().setLayerSize(gSize);
		}
	}



}
