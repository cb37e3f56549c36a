/*
 * A raw picture callback that only writes a verbose log line and does not use the raw data.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;
import android.util.Log;

final class RawPictureCallback implements Camera.PictureCallback {
	final CameraProvider mCameraProvider;

	RawPictureCallback(CameraProvider provider)
	{
		this.mCameraProvider = provider;
	}

	public void onPictureTaken(byte[] rawData, Camera camera) {

		Log.v("CameraProvider", "RawPictureCallback callback");

	}
}
