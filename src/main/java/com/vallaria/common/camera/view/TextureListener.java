/*
 * Passes TextureView lifecycle callbacks on to the camera. When the surface appears, it is handed
 * to the owning ReCameraTextureView and the preview starts. When the surface is destroyed, the
 * camera is released, and size changes are only logged.
 */
package com.vallaria.common.camera.view;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.vallaria.common.camera.CameraProvider;
import re.vilo.framework.logging.Logger;

class TextureListener implements TextureView.SurfaceTextureListener {
    final ReCameraTextureView view;

    TextureListener(ReCameraTextureView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.catchInfo("ReCameraTextureView", "onSurfaceTextureAvailable...");
        // Must be stored before startCamera runs, because startCamera passes this field to the
        // camera provider.
        view.surfaceTexture = surfaceTexture;
        if (view.surfaceTexture != null) {
            view.startCamera(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.catchInfo("ReCameraTextureView", "onSurfaceTextureSizeChanged...");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.catchInfo("ReCameraTextureView", "onSurfaceTextureDestroyed...");
        CameraProvider.getInstance().releaseCamera();
        // Returning false tells TextureView not to release the SurfaceTexture itself, so releasing
        // it is left to the app.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
