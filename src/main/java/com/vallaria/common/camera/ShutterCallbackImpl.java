/*
 * A shutter callback bound to a provider that only writes a verbose log line when the shutter
 * fires.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;
import android.util.Log;

final class ShutterCallbackImpl implements  Camera.ShutterCallback{
	
	final CameraProvider mCameraProvider;

	ShutterCallbackImpl(CameraProvider provider)
	{
		this.mCameraProvider = provider;
	}

	public void onShutter() {
		Log.v("CameraProvider", "onShutter called");
	}
}
