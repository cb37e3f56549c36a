/*
 * Handles camera errors reported by the platform: error 100 is logged as a media-server death and
 * releases the provider's camera, and any other code is only logged.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;
import re.vilo.framework.logging.Logger;

class CameraErrorCallback implements Camera.ErrorCallback {

	final CameraProvider mCameraProvider;

	CameraErrorCallback(CameraProvider provider)
	{
		this.mCameraProvider = provider;
	}

	public void onError(int error, Camera camera) {

		if (error == 100) {
			Logger.catchError("CameraProvider", "Media server died !");
			this.mCameraProvider.releaseCamera();
		} else {
			Logger.catchError("CameraProvider", "Error unknown with the camera: " + error);
		}
	}
}
