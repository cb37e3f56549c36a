/*
 * A TextureView that shows the shared camera preview on its own surface texture. Its
 * TextureListener stores the texture in surfaceTexture and then calls startCamera, so the field is
 * set before the preview starts.
 */
package com.vallaria.common.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.vallaria.common.camera.CameraProvider;
import re.vilo.framework.logging.Logger;

public class ReCameraTextureView extends TextureView {

    Context context;
    SurfaceTexture surfaceTexture = null;

    public ReCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSurfaceTextureListener(new TextureListener(this));
    }

    /**
     * Synchronized so two concurrent calls cannot both configure the camera, and returns at once
     * if the preview is already running. It returns 0 on every path, so callers learn of a failure
     * only through the log.
     */
    public synchronized int startCamera(boolean force) {
        if (CameraProvider.getInstance().isPreviewStarted()) {
            return 0;
        }
        try {
            CameraProvider.getInstance().selectCamera(0);
            CameraProvider.getInstance().setPreviewSize(1280, 720);
            CameraProvider.getInstance().setRotationOffset(25);
            CameraProvider.getInstance().setPreviewTexture(surfaceTexture);
            CameraProvider.getInstance().startPreview();
        } catch (Exception e) {
            Logger.catchErrorWithThrowable("ReCameraTextureView", "check  CameraPermission ", e);
        }
        return 0;
    }
}
