/*
 * Passes a finished JPEG to the provider's FrameCallback, wrapped by createFrame with the JPEG
 * bytes as its buffer. This happens only when the reporting camera is still the provider's current
 * one and a listener is set.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;
import android.util.Log;

final class JpegPictureCallback implements Camera.PictureCallback {
	
	final CameraProvider mCameraProvider;

	JpegPictureCallback(CameraProvider provider)
	{
		this.mCameraProvider = provider;
	}

	public void onPictureTaken(byte[] jpegData, Camera camera) {

		Log.v("CameraProvider", "Jpeg Picture callback");
		CameraDataParam cameraDataParam;
		if (this.mCameraProvider.camera == camera){
			cameraDataParam = this.mCameraProvider.createFrame(jpegData, camera);
			if (this.mCameraProvider.frameListener != null)
				this.mCameraProvider.frameListener.onPictureFrame(jpegData, cameraDataParam);
			return;
		}
	}
}
