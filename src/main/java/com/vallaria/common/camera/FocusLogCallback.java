package com.vallaria.common.camera;

import android.hardware.Camera;

import re.vilo.framework.logging.Logger2;

/**
 * Only logs the autofocus result. CameraFocusUtil.autoFocus passes it in.
 */
final class FocusLogCallback implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean success, Camera mCamera) {
        Logger2.catchWarn("CameraFocusUtil", "auto focus:" + success);
    }
}
