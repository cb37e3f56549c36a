/*
 * Derives camera angles from platform camera info. getDisplayOrientation combines the sensor
 * mounting angle with the current activity's screen rotation to get the value passed to
 * Camera.setDisplayOrientation. getCameraOrientation returns the raw mounting angle, which is used
 * for crop decisions.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;

public class CameraOrientationUtil {

    public static int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        WindowManager windowManager = ActivityHolder.currentActivity().getWindowManager();

        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        int result;

        // Front cameras are mirrored, so the sum is negated. Example: front sensor 270 at screen 0
        // gives 270, then (360-270)%360 = 90. Back sensor 90 at screen 90 gives (90-90+360)%360 =
        // 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        Logger.catchDebug("CameraSensorManager", "display degrees:"+degrees+", camera info orientation:"+cameraInfo.orientation+",facing:"+cameraInfo.facing+", result: "+result);
        return result;
    }

    /**
     * Returns the sensor's fixed mounting angle and ignores screen rotation.
     */
    public static int getCameraOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.orientation;
    }
}
