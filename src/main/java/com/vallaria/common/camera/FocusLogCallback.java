/*
 * Autofocus callback that only logs whether focusing succeeded; CameraFocusUtil.autoFocus passes a
 * new one per request.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;

import re.vilo.framework.logging.Logger;

final class FocusLogCallback implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean success, Camera mCamera) {
        Logger.catchWarn("CameraFocusUtil", "auto focus:" + success);
    }
}
