/*
 * Manages one android.hardware.Camera and its preview. startPreview opens the camera through
 * createCamera, which negotiates sizes, focus and orientation, fills the shared
 * CameraDataParameters and attaches the preview surface. Frames arrive in a fixed pool of callback
 * buffers. PreviewCallbackImpl wraps each frame with createFrame for the FrameCallback, and
 * recycleFrame returns the buffer to the camera. A surface must be set before startPreview.
 * releaseCamera tears everything down so the next start reopens from scratch.
 */
package com.vallaria.common.camera;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.vallaria.common.util.ByteBufferAllocator;
import com.vallaria.jni.avffmpeg.JniByteArray;
import re.vilo.framework.logging.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CameraProvider {

	/**
	 * These modes are used by setCameraMode. MODE_LARGE sizes frames from the picture size with
	 * continuous-picture focus, and MODE_STANDARD uses the preview size with continuous-video
	 * focus.
	 */
	public static int MODE_STANDARD = 0;
	public static int MODE_LARGE = 1;
	private SurfaceHolder surfaceHolder = null;
	private SurfaceTexture surfaceTexture = null;
	/**
	 * Holds -1 until the first open, and getOpenedCameraId reports 0 in that case.
	 */
	private int openedCameraId = -1;
	private final int defaultWidth = 1280;
	private final int defaultHeight = 720;
	private boolean dirty = false;
	private boolean previewStarted = false;
	private boolean useCallbackBuffer = true;
	private PreviewCallbackImpl previewCallback = new PreviewCallbackImpl(this);
	protected int previewWidth = defaultWidth;
	protected int previewHeight = defaultHeight;
	FrameCallback frameListener = null;
	private PreviewSizeListener previewListener;
	private int rotationOffset = 0;
	/**
	 * Pool handed to the camera. Each buffer holds one preview frame of width*height*3/2 bytes.
	 */
	private ArrayList<ByteBuffer> callbackBuffers = new ArrayList<ByteBuffer>();
	private JniByteArray.Pool byteArrayPool = new JniByteArray.Pool();
	private Camera.Parameters cameraParameters = null;
	private CameraDataParameters dataParameters = new CameraDataParameters(this);
	private ShutterCallbackImpl shutterCallback = new ShutterCallbackImpl(this);
	private RawPictureCallback rawCallback = new RawPictureCallback(this);
	private JpegPictureCallback jpegCallback = new JpegPictureCallback(this);
	private int pictureWidth = defaultWidth;
	private int pictureHeight = defaultHeight;
	private int cameraMode = MODE_STANDARD;
	int cameraId;
	/**
	 * This is the mounting angle of the camera chosen by selectCamera. The default 90 stays only
	 * when no camera is reported.
	 */
	int sensorOrientation = 90;
	/**
	 * Set only between createCamera and destroyCamera. Callbacks compare it with their own camera
	 * so that events from a released camera are dropped.
	 */
	Camera camera;
	
	
	/**
	 * Returns the shared instance, which is built with the back-facing camera. The public
	 * constructors can still create separate providers.
	 */
	public static CameraProvider getInstance()
	{
		return SingletonHolder.instance;
	}
	
	public CameraProvider()
	{
		this(Camera.CameraInfo.CAMERA_FACING_BACK);
	}
	
	
	public CameraProvider(int cameraId)
	{
		selectCamera(cameraId);
	}

	public int getMaxZoom() {
		return CameraFocusUtil
				.getMaxZoom(this.camera, this.cameraParameters);
	}

	public CameraDataParameters getDataParameters() {
		return this.dataParameters;
	}

	public void ensureCallbackBuffers() {
		this.allocateCallbackBuffers(false);
	}

	/**
	 * A forced call drops the old buffers first. New buffers are created only when the list is
	 * empty, so an unforced call keeps the existing ones. Example: 1280x720 gives 1,382,400 bytes
	 * per buffer, ten buffers in all.
	 */
	public void allocateCallbackBuffers(boolean forceAllocation) {
		synchronized (this.callbackBuffers) {
			if (forceAllocation
				) {
				this.callbackBuffers.clear();
			}

			if (this.callbackBuffers.size() == 0) {
				int bufferSize = this.previewWidth * this.previewHeight * 3 / 2;

				for (int i = 0; i < 10; ++i) {
					ByteBuffer buffer = ByteBufferAllocator
						.allocateBuffer(bufferSize);
					this.callbackBuffers.add(buffer);
				}
			}

		}
	}

	/**
	 * Does nothing with no open camera. Every pooled buffer is queued before the callback is
	 * installed, so the first frames have somewhere to land.
	 */
	public synchronized void setPreviewCallbackEnabled(boolean enable) {
		if (this.camera == null) {
			return;
		}

		if ((enable) && (this.previewCallback != null)) {
			ensureCallbackBuffers();

			for (int i = 0; i < this.callbackBuffers.size(); ++i) {
				this.camera.addCallbackBuffer(this.callbackBuffers
					.get(i).array());
			}
			this.camera.setPreviewCallbackWithBuffer(this.previewCallback);
		} else {
			this.camera.setPreviewCallbackWithBuffer(null);
		}
	}

	public void setFrameListener(FrameCallback frameCallback) {
		this.frameListener = frameCallback;
	}

	public void setPreviewListener(PreviewSizeListener previewListener) {
		this.previewListener = previewListener;
	}

	public boolean isPreviewStarted() {
		return this.previewStarted;
	}

	/**
	 * Scans cameras in index order and keeps the first whose facing matches the argument.
	 * sensorOrientation is overwritten at each step, so if nothing matches it ends at the last
	 * camera's angle and cameraId is unchanged.
	 */
	public void selectCamera(int cameraId) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int nbCameras = Camera.getNumberOfCameras();
		Logger.catchDebug("CameraProvider","numberOfCameras:"+nbCameras+" cameraID:"+cameraId);
		for (int id = 0; id < nbCameras; ++id) {
			Camera.getCameraInfo(id, cameraInfo);
			sensorOrientation = cameraInfo.orientation;
			if (cameraInfo.facing == cameraId) {
				this.cameraId = id;
				return;
			}
		}
	}

	/**
	 * Toggles cameraId between 0 and 1 and hands that value to selectCamera as a facing constant.
	 * The camera is then closed before startPreview, because createCamera returns early while a
	 * camera is held and startPreview returns while previewStarted is set.
	 */
	public void switchCamera() throws IOException {
		int nbCameras = Camera.getNumberOfCameras();
		if (nbCameras == 1) {
			Logger.catchError("CameraProvider", "Phone only has one camera !");
			return;
		}
		this.cameraId = ((this.cameraId == 0) ? 1 : 0);
		selectCamera(this.cameraId);
		releaseCamera();
		startPreview();
	}

	/**
	 * Only checks that the argument differs from cameraId, then toggles through switchCamera.
	 */
	public void switchToCamera(int cameraId) throws IOException {
		if (cameraId != this.cameraId)
			switchCamera();
	}

	public int getCameraId() {
		return this.cameraId;
	}

	/**
	 * A null argument is ignored and the previous texture is kept, so use clearSurfaces to drop
	 * it. A texture wins over a holder at open time.
	 */
	public void setPreviewTexture(SurfaceTexture surfaceTexture) {
		Logger.catchInfo("CameraProvider",
			"setPreviewTextureDisplay SurfaceTexture...");
		if (surfaceTexture != null)
			this.surfaceTexture = surfaceTexture;
	}

	public synchronized void setPreviewDisplay(SurfaceHolder holder) {
		Logger.catchInfo("CameraProvider","setPreviewDisplay SurfaceHolder...");
		if (holder != null)
			this.surfaceHolder = holder;
	}

	/**
	 * Stores the size for the next createCamera and rebuilds the pool only when the size changed.
	 * An open camera keeps its current size until it is reopened.
	 */
	public void setPreviewSize(int width, int height) {
		boolean sizeChanged = (this.previewWidth != width)
			|| (this.previewHeight != height);

		this.previewWidth = width;
		this.previewHeight = height;
		allocateCallbackBuffers(sizeChanged);
	}

	public int getDisplayWidth() {
		return this.dataParameters.displayWidth;
	}

	public int getDisplayHeight() {
		return this.dataParameters.displayHeight;
	}

	public void setRotationOffset(int offset) {
		this.rotationOffset = offset;
	}

	public void setCameraMode(int cameraMode) {
		this.cameraMode = cameraMode;
	}

	public int getCameraMode() {
		return this.cameraMode;
	}

	/**
	 * The listener hears the size that createCamera settled on, which may be the 1280x720
	 * fallback. If starting fails, the camera is closed and the exception rethrown.
	 */
	public synchronized void startPreview() throws IOException {
		if ((this.previewStarted)
			)
			return;
		createCamera();
		if (this.previewListener != null) {
			this.previewListener.onPreviewSizeChanged(this.previewWidth,
				this.previewHeight);
		}

		try
		{
			camera.startPreview();
			this.previewStarted = true;
		} catch (RuntimeException e) {
			Logger.catchErrorWithThrowable("CameraProvider",
				"startPreview error:", e);
			destroyCamera();
			throw e;
		}
	}

	public synchronized void releaseCamera() {
		if (this.camera != null)
			destroyCamera();
	}

	public int getOpenedCameraId() {
		return this.openedCameraId == -1 ? 0 : this.openedCameraId;
	}

	/**
	 * Needs a texture or holder to be set, and returns without changes if a camera is already
	 * open.
	 */
	private synchronized void createCamera() throws IOException {

		if ((this.surfaceTexture==null) &&  (this.surfaceHolder == null))
			throw new IllegalStateException(
				"Invalid surface holder or Texture !");

		if (this.camera != null) {
			return;
		}

		this.camera = Camera.open(this.cameraId);

		Logger.catchVerbose("CameraProvider", "open mCameraId = " + this.cameraId);

		this.openedCameraId = this.cameraId;
		this.dirty = false;

		this.camera.setErrorCallback(new CameraErrorCallback(this));

		Camera.Parameters cameraParams = this.camera.getParameters();

		CameraParametersUtil.logPreviewSizes(cameraParams);
		CameraParametersUtil.logPictureSizes(cameraParams);

		// When the requested preview size is rejected, this falls back to 1280x720 and resizes the
		// pool so that the buffers fit the frames.
		if (!(CameraParametersUtil.setPreviewSize(cameraParams, previewWidth, previewHeight)))
		{
			if (!(CameraParametersUtil.setPreviewSize(cameraParams, 1280, 720)))
				Logger.catchError("CameraProvider",
						"setCameraResolutions 640x480 failed !");
			boolean sizeChanged = (this.previewWidth != 1280)
				|| (this.previewHeight != 720);
			this.previewWidth = 1280;
			this.previewHeight = 720;
			allocateCallbackBuffers(sizeChanged);
		}

		setPreviewCallbackEnabled(this.useCallbackBuffer);

		// The picture size follows the preview size when possible, otherwise 1280x720 is tried. If
		// both fail, pictureWidth and pictureHeight keep their earlier values.
		if (!(CameraParametersUtil.setPictureSize(cameraParams, previewWidth, previewHeight))) {
			Logger.catchError("CameraProvider", "setCameraPictureSize 1280x720 failed !, try 640x480");

			if (!(CameraParametersUtil.setPictureSize(cameraParams, 1280, 720))) {
				Logger.catchError("CameraProvider", "setCameraPictureSize 640x480 failed !");
			}
			else
			{
				this.pictureWidth = 1280;
				this.pictureHeight = 720;
			}

			if (this.cameraMode == MODE_LARGE) {
				if (!(CameraParametersUtil.setPreviewSize(cameraParams, 1280, 720))) {
					Logger.catchError("CameraProvider", "setCameraResolutions 640x480 failed !");
				}
				this.previewWidth = 1280;
				this.previewHeight = 720;
			}
		} else {
			this.pictureWidth = previewWidth;
			this.pictureHeight = previewHeight;
		}

		CameraParametersUtil.findMaxFpsRange(cameraParams, this.rotationOffset);
		CameraParametersUtil.setPreviewFormat(cameraParams, 17);

		Logger.catchVerbose("CameraProvider", "mCameraMode : " + this.cameraMode);
		// Frame sizes come from the preview in MODE_STANDARD and from the picture in MODE_LARGE.
		// Any other mode leaves them unchanged.
		if (this.cameraMode == MODE_STANDARD) {
			if (!(CameraParametersUtil.enableContinuousVideo(cameraParams)))
				CameraParametersUtil.enableAutoFocus(cameraParams);

			this.dataParameters.cameraWidth = previewWidth;
			this.dataParameters.cameraHeight = previewHeight;
		} else if (this.cameraMode == MODE_LARGE) {
			if (!(CameraParametersUtil.enableContinuousPicture(cameraParams)))
				CameraParametersUtil.enableAutoFocus(cameraParams);

			this.dataParameters.cameraWidth = this.pictureWidth;
			this.dataParameters.cameraHeight = this.pictureHeight;
		}

		int cameraDisplayOrientation = CameraOrientationUtil
			.getDisplayOrientation(this.cameraId);

		this.camera.setDisplayOrientation(cameraDisplayOrientation);
		this.dataParameters.startDeviceDegree = 0;

		// A sideways display swaps the sizes: 1280x720 at 90 degrees gives a 720x1280 display.
		if ((cameraDisplayOrientation == 90)
			|| (cameraDisplayOrientation == 270)) {
			this.dataParameters.displayWidth = this.dataParameters.cameraHeight;
			this.dataParameters.displayHeight = this.dataParameters.cameraWidth;
		} else {
			this.dataParameters.displayWidth = this.dataParameters.cameraWidth;
			this.dataParameters.displayHeight = this.dataParameters.cameraHeight;
		}

		// Runs after cameraWidth and cameraHeight are set, because updateCrop and updateRotation
		// read them. videoBufLen is 1,382,400 bytes for 1280x720.
		this.dataParameters.updateCrop();
		this.dataParameters.videoBufLen = (this.dataParameters.cameraWidth
			* this.dataParameters.cameraHeight * 3 / 2);
		this.dataParameters.updateRotation();
		// Any failure while applying parameters or attaching the surface closes the camera and
		// rethrows the exception.
		try
		{
			this.cameraParameters = cameraParams;
			this.camera.setParameters(cameraParams);

			if (this.surfaceTexture != null)
				this.camera.setPreviewTexture(this.surfaceTexture);
			else if (this.surfaceHolder != null)
				this.camera.setPreviewDisplay(this.surfaceHolder);
		} catch (RuntimeException e) {
			Logger.catchErrorWithThrowable("CameraProvider", "RuntimeException createCamera error ", e);
			destroyCamera();
			throw e;
		} catch (IOException e) {
			Logger.catchErrorWithThrowable("CameraProvider", "IOException createCamera error ", e);

			destroyCamera();
			throw e; 
			}
	}
	
	/**
	 * Copies the frame into a pooled native array with cropLeft removed from each side and cropTop
	 * removed from top and bottom. It then zeroes the crop fields, because the copy is already
	 * cut. Example: 1280x720 with cropLeft 280 becomes 720x720, or 777,600 bytes.
	 */
	private void cropFrame(CameraDataParam cameraDataParam)
	{
		int newWidth = cameraDataParam.width - cameraDataParam.cropLeft * 2;
		int newHeight = cameraDataParam.height - cameraDataParam.cropTop * 2;
		int newLen  = newWidth * newHeight * 3 / 2;
		
		JniByteArray jba = this.byteArrayPool.get(newLen);
		jba.cropAndAppendYuvImage(cameraDataParam.buffer, cameraDataParam.width, cameraDataParam.height, cameraDataParam.cropLeft, cameraDataParam.cropTop);
		cameraDataParam.jniBuffer = jba;
		cameraDataParam.width = newWidth;
		cameraDataParam.height = newHeight;
		cameraDataParam.cropLeft = 0;
		cameraDataParam.cropTop = 0;
		cameraDataParam.bufferLength = newLen;
	}
	/**
	 * The buffer goes back to the camera queue only if the same camera is still open. Afterwards
	 * the frame's buffer and camera are cleared, and jniBuffer holds any copy.
	 */
	public void recycleFrame(CameraDataParam cameraDataParam, boolean forceCopy) {
		if (forceCopy) {
			cropFrame(cameraDataParam);
		}
		synchronized (this) {
			if (this.camera == cameraDataParam.camera) {
				this.camera.addCallbackBuffer(cameraDataParam.buffer);
			}
		}
		cameraDataParam.buffer = null;
		cameraDataParam.allocated = false;
		cameraDataParam.camera = null;
	}

	/**
	 * flag asks for a copy. With crop set the cropped frame is copied; otherwise the whole buffer
	 * is copied and the crop fields are zeroed.
	 */
	public void recycleFrameWithCopy(CameraDataParam cameraDataParam,
			boolean flag, boolean crop) {
		if (flag) {
			if (crop) {
				cropFrame(cameraDataParam);
			}else{
				JniByteArray jba = this.byteArrayPool
						.get(cameraDataParam.bufferLength);
				jba.appendBytes(cameraDataParam.buffer, 0,
						cameraDataParam.bufferLength);
				cameraDataParam.jniBuffer = jba;
				cameraDataParam.cropLeft = 0;
				cameraDataParam.cropTop = 0;
			}
		}
		synchronized (this) {
			if (this.camera == cameraDataParam.camera) {
				this.camera.addCallbackBuffer(cameraDataParam.buffer);
			}
		}
		cameraDataParam.buffer = null;
		cameraDataParam.allocated = false;
		cameraDataParam.camera = null;
	}


	/**
	 * Recomputes rotation, then snapshots the current parameters into a new frame that keeps the
	 * camera's buffer until it is recycled.
	 */
	CameraDataParam createFrame(byte[] buffer, Camera camera) {
		this.dataParameters.updateRotation();
		CameraDataParam cameraDataParam = new CameraDataParam();
		cameraDataParam.camIdx = this.cameraId;
		cameraDataParam.cropLeft = this.dataParameters.cropLeft;
		cameraDataParam.cropTop = this.dataParameters.cropTop;
		cameraDataParam.bufferLength = this.dataParameters.videoBufLen;
		cameraDataParam.startDeviceDegree = this.dataParameters.startDeviceDegree;
		cameraDataParam.flipHorizontal = this.dataParameters.flipHorizontal;
		cameraDataParam.rotate = this.dataParameters.rotate;
		cameraDataParam.width = this.dataParameters.cameraWidth;
		cameraDataParam.height = this.dataParameters.cameraHeight;
		cameraDataParam.buffer = buffer;
		cameraDataParam.allocated = true;
		cameraDataParam.jniBuffer = null;
		cameraDataParam.camera = camera;
		return cameraDataParam;
	}

	/**
	 * Exceptions during teardown are logged and swallowed, so callers always proceed. camera is
	 * released and cleared even when an earlier step fails.
	 */
	private synchronized void destroyCamera() {
		try {
			Logger.catchVerbose("CameraProvider","destroyCamera 1");
			if (this.camera != null) {
				// Cleared first, so a later startPreview can reopen even if stopping throws.
				this.previewStarted = false;
				this.camera.stopPreview();
				this.camera.setPreviewCallback(null);
				this.camera.setPreviewCallbackWithBuffer(null);
				this.camera.setOneShotPreviewCallback(null);
				this.camera.setErrorCallback(null);
			}
		} catch (Exception e) {
			Logger.catchError("CameraProvider", e.getMessage() != null ? e
				.getMessage() : "unknown error");
		}
		if (this.camera != null) {
			try {
				this.camera.release();
			} catch (RuntimeException e) {
				Logger.catchError("CameraProvider", e.getMessage() != null ? e
					.getMessage() : "unknown error");
			}
			this.camera = null;
			this.dirty = false;
			this.cameraParameters = null;
			this.dataParameters.reset();
		}
		Logger.catchVerbose("CameraProvider", "destroyCamera over");
	}

	public void clearSurfaces() {
		this.surfaceHolder = null;
		this.surfaceTexture = null;
	}

	/**
	 * Acts only while a preview is running: it switches to auto focus, sets the focus area and
	 * starts focusing. It always returns 0.
	 */
	public synchronized int focusOnPoint(Point point) {
		if ((this.camera != null) && (this.previewStarted)) {
			CameraParametersUtil.enableAutoFocus(this.cameraParameters);
			CameraFocusUtil.setFocusArea(this.camera, point, this.cameraParameters);
			CameraFocusUtil.autoFocus(this.camera);
		} else {
			Logger.catchError("CameraProvider", "focusCamera error, mCamera=null");
		}
		return 0;
	}

	public int getZoom() {
		return CameraFocusUtil.getZoom();
	}

	public void setZoom(int zoom) {
		CameraFocusUtil.setZoom(zoom, this.camera,
				this.cameraParameters);
	}

	public void turnLightOn() {
		CameraFocusUtil.turnLightOn(this.camera,this.cameraParameters);
	}

	public void turnOffFlash() {
		CameraFocusUtil.turnLightOff(this.camera, this.cameraParameters);
	}

	public void turnFlashOn() {
		CameraFocusUtil.turnFlashOn(this.camera, this.cameraParameters);
	}

	public boolean isFlashOn() {
		return CameraFocusUtil
				.isFlashOn(this.camera, this.cameraParameters);
	}
	
	/**
	 * Only the JPEG callback is given, so the picture arrives through JpegPictureCallback. Errors
	 * are logged, not thrown.
	 */
	public void takePicture() {
		try {
			if ((this.camera != null) && (isPreviewStarted())) {
				this.camera.takePicture(null, null, this.jpegCallback);
			} else
				Logger.catchError(
						"CameraProvider",
						"mCamera: "
								+ this.camera + "  getPreviewStarted: "
								+ isPreviewStarted() +"  "+Logger.currentCallerStack());
		} catch (Exception e) {
			Logger.catchErrorWithThrowable("CameraProvider", "Exception mCamera: "
					+ this.camera + "  getPreviewStarted: "
					+ isPreviewStarted(), e);
		}
	}
}
