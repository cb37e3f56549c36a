/*
 * Static helpers that change focus, zoom and flash on an android.hardware.Camera. Most take an
 * optional Camera.Parameters, read it from the camera when null, edit it and apply it with
 * setParameters, catching and logging exceptions instead of passing them on. The last zoom level
 * applied without error is kept in one static field shared by all cameras. The flash methods
 * check, in order, the reported flash modes, the device flash feature and the current mode before
 * changing anything.
 */
package com.vallaria.common.camera;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.logging.Logger;

public class CameraFocusUtil {
    private static Timer timer;
    /**
     * Starts at 0 and changes only after setZoom applies a level without an exception.
     */
    private static int zoomLevel = 0;

    public synchronized static void setFocusArea(Camera mCamera, Point point, Camera.Parameters param) {
        try {
            if (param == null) {
                Logger.catchError("CameraFocusUtil", "onFocus error, parameters is null");
            }

            Logger.catchWarn("CameraFocusUtil", "onFocus Areas point: " + point.toString());

            if (param.getMaxNumFocusAreas() <= 0) {
                Logger.catchError("CameraFocusUtil", "getMaxNumFocusAreas error");
                // Not support multi-focus regional auto focus
                mCamera.autoFocus(null);
                return;
            }

            // Builds one 600x600 square centered on point in the -1000..1000 area coordinates,
            // clamping edges that fall outside; point (900, -800) gives left 600, top -1000, right
            // 1000, bottom -500. The weight is 100, and only the areas are set here, without
            // starting a focus pass.
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            int left = point.x - 300;
            int top = point.y - 300;
            int right = point.x + 300;
            int bottom = point.y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));

            param.setFocusAreas(areas);
            mCamera.setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized static void autoFocus(Camera mCamera) {
        if (mCamera != null) {
            // Each call creates a FocusLogCallback, so the focus result is only logged.
            mCamera.autoFocus(new FocusLogCallback());
        }
    }

    /**
     * Returns -1 with no camera or no zoom support, otherwise min(getMaxZoom, 40): a camera
     * reporting 99 gives 40, one reporting 30 gives 30.
     */
    public static int getMaxZoom(Camera mCamera, Camera.Parameters param) {
        if (mCamera == null) {
            return -1;
        }

        if (param == null) {
            param = mCamera.getParameters();
        }

        if (!param.isZoomSupported()) {
            return -1;
        }

        // zoom level is capped at 40
        if (param.getMaxZoom() <= 40) {
            return param.getMaxZoom();
        } else {
            return 40;
        }        
    }

    public static void setZoom(int level, Camera mCamera, Camera.Parameters param) {
        if (mCamera == null) {
            return;
        }

        try {
            if (param == null) {
                param = mCamera.getParameters();
            }

            if (!param.isZoomSupported()) {
                Logger.catchError("CameraFocusUtil", "don't support camera zoom");
                return;
            }

            // The level is passed through unchecked; an exception from setZoom or setParameters is
            // logged and leaves zoomLevel at its old value.
            param.setZoom(level);
            mCamera.setParameters(param);

            zoomLevel = level;
        } catch (Exception e) {
            Logger.catchException("CameraFocusUtil", e);
        }
    }

    public static int getZoom() {
        return zoomLevel;
    }

    /**
     * Asks the package manager, through the application instance, whether the device has a camera
     * flash; any exception counts as no flash.
     */
    private static boolean isFlashSupported() {
        try {
            PackageManager pm = BaseApplication.getInstance().getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Logger.catchError("CameraFocusUtil", "hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) error");
                return false;
            }
        } catch (Exception e) {
            Logger.catchErrorWithThrowable("CameraFocusUtil", "isSupportFlash", e);
            return false;
        }

        return true;
    }

    public static boolean isFlashOn(Camera mCamera, Camera.Parameters param) {
        if (mCamera == null) {
            return false;
        }

        try {
            if (param == null) {
                param = mCamera.getParameters();
            }

            String mode = param.getFlashMode();
            if (mode == null) {
                Logger.catchError("CameraFocusUtil", "getFlashMode error");
                return false;
            }

            Logger.catchVerbose("CameraFocusUtil", "isFlashOn flashMode:" + mode);

            // Both torch and flash-on count as on; auto, off or any other mode returns false.
            return Camera.Parameters.FLASH_MODE_TORCH.equals(mode) || Camera.Parameters.FLASH_MODE_ON.equals(mode);
        } catch (Exception e) {
            Logger.catchException("CameraFocusUtil", e);
            return false;
        }
    }

    public static void turnLightOn(Camera mCamera, Camera.Parameters param) {
        if (mCamera == null) {
            return;
        }

        try {
            if (param == null) {
                param = mCamera.getParameters();
            }

            List<String> flashModes = param.getSupportedFlashModes();
            if (flashModes == null) {
                Logger.catchError("CameraFocusUtil", "getSupportedFlashModes error");
                return;
            }

            if (!isFlashSupported()) {
                Logger.catchError("CameraFocusUtil", "turnLightOn error,don't support flash");
                return;
            }

            String flashMode = param.getFlashMode();

            // Already in torch mode, so the method returns without calling setParameters.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                return;
            }

            // Torch is set only if the camera lists it; otherwise the mode stays and an error is
            // logged.
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(param);
            } else {
                Logger.catchError("CameraFocusUtil", "turnLightOn error, FLASH_MODE_TORCH");
            }
        } catch (Exception e) {
            Logger.catchException("CameraFocusUtil", e);
        }
    }

    /**
     * Mirrors turnLightOn: it stops when modes are unreported or the device has no flash, and sets
     * FLASH_MODE_OFF only when listed.
     */
    public static void turnLightOff(Camera mCamera, Camera.Parameters param) {
        if (mCamera == null) {
            return;
        }

        try {
            if (param == null) {
                param = mCamera.getParameters();
            }

            List<String> flashModes = param.getSupportedFlashModes();
            String flashMode = param.getFlashMode();
            if (flashModes == null) {
                return;
            }

            if (!isFlashSupported()) {
                Logger.catchError("CameraFocusUtil", "turnLightOFF error,don't support flash");
                return;
            }

            if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                return;
            }

            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(param);
            } else {
                Log.e("CameraFocusUtil", "FLASH_MODE_OFF not supported");
            }
        } catch (Exception e) {
            Logger.catchException("CameraFocusUtil", e);
        }
    }

    /**
     * Same sequence as turnLightOn but for FLASH_MODE_ON, which fires the flash when a picture is
     * taken rather than keeping it lit.
     */
    public static void turnFlashOn(Camera mCamera, Camera.Parameters param) {
        if (mCamera == null) {
            return;
        }

        try {
            if (param == null) {
                param = mCamera.getParameters();
            }

            List<String> flashModes = param.getSupportedFlashModes();
            if (flashModes == null) {
                Logger.catchError("CameraFocusUtil", "getSupportedFlashModes error");
                return;
            }

            if (!isFlashSupported()) {
                Logger.catchError("CameraFocusUtil", "turnFlashOn error,don't support flash");
                return;
            }

            String flashMode = param.getFlashMode();

            if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                return;
            }

            if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                mCamera.setParameters(param);
                Logger.catchWarn("CameraFocusUtil", "turnFlashOn4");
            } else {
                Logger.catchError("CameraFocusUtil", "turnFlashOn error");
            }
        } catch (Exception e) {
            Logger.catchException("CameraFocusUtil", e);
        }
    }
}
