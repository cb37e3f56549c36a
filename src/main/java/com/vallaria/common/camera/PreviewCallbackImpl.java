/*
 * Wraps each filled callback buffer from the provider's current camera with createFrame and passes
 * it to the FrameCallback. Frames from any other camera are ignored.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;

class PreviewCallbackImpl implements Camera.PreviewCallback {

	final CameraProvider mCameraProvider;

    PreviewCallbackImpl(CameraProvider provider) {
        this.mCameraProvider = provider;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.mCameraProvider.camera == camera) {
            CameraDataParam cameraDataParam = this.mCameraProvider.createFrame(data, camera);
            if (this.mCameraProvider.frameListener != null) {
                this.mCameraProvider.frameListener.onPreviewFrame(data, cameraDataParam);
            }
        }
    }
}
