/*
 * Static helpers that query and edit a Camera.Parameters object for preview and picture sizes,
 * preview frame rate, focus mode and preview format. They change only the Parameters instance
 * passed in, so the caller applies it with setParameters afterwards. Each setter first checks the
 * camera's reported list and leaves the value unchanged when the wanted entry is missing, except
 * setPreviewFormat, which sets the format regardless.
 */
package com.vallaria.common.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.Iterator;
import java.util.List;

import re.vilo.framework.logging.Logger;

public class CameraParametersUtil {
    /**
     * Needs an exact width and height match; 1280x720 does not match a listed 720x1280.
     */
    public static boolean supportsPreviewSize(Camera.Parameters p, int width, int height) {
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            if (width == size.width && height == size.height) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportsPictureSize(Camera.Parameters p, int width, int height) {
        List<Camera.Size> sizes = p.getSupportedPictureSizes();
        for (Camera.Size size : sizes) {
            if (width == size.width && height == size.height) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the range with the highest maximum fps up to maxRecordingFrameRate fps (ranges count
     * thousandths, e.g. 25 allows 25000); with none that fits, the range stays. On ties, the first
     * such range is kept.
     */
    public static void findMaxFpsRange(Camera.Parameters params, int maxRecordingFrameRate) {
        if (params == null) {
            return;
        }

        List<int[]> tmpList = params.getSupportedPreviewFpsRange();
        // Starts at 0 so that any reported range within the limit replaces it.
        int[] frameRates = {0, 0};
        // With limit 25 (25000), ranges [15000,15000], [7000,30000], [24000,24000] take 15000
        // first, skip 30000 as over the limit, then take [24000,24000] since 24000 exceeds 15000.
        for (int[] rate : tmpList) {
            if (rate[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > frameRates[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    && rate[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] <= maxRecordingFrameRate * 1000) {
                frameRates[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] = rate[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                frameRates[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] = rate[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            }
        }
        if (frameRates[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > 0) {
            params.setPreviewFpsRange(frameRates[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    frameRates[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
    }

    /**
     * Returns false and leaves the preview size untouched when the exact size is not listed.
     */
    public static boolean setPreviewSize(Camera.Parameters p, int width, int height) {
        boolean supported = supportsPreviewSize(p, width, height);
        if (supported) {
            p.setPreviewSize(width, height);
            return true;
        }

        return false;
    }

    /**
     * Same check-then-set rule as setPreviewSize, against the picture size list.
     */
    public static boolean setPictureSize(Camera.Parameters p, int width, int height) {
        boolean supported = supportsPictureSize(p, width, height);
        if (supported) {
            p.setPictureSize(width, height);
            return true;
        }

        return false;
    }

    /**
     * Sets continuous-picture focus only when the camera lists it; a null params or an unlisted
     * mode returns false and leaves the focus mode as it was.
     */
    public static boolean enableContinuousPicture(Camera.Parameters params) {
        if (params == null)
            return false;

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            return true;
        }

        return false;
    }

    /**
     * Same rule as enableContinuousPicture, for continuous-video focus.
     */
    public static boolean enableContinuousVideo(Camera.Parameters params) {
        if (params == null)
            return false;

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            return true;
        }

        return false;
    }

    /**
     * Same rule again, for FOCUS_MODE_AUTO.
     */
    public static boolean enableAutoFocus(Camera.Parameters params) {
        if (params == null)
            return false;

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            return true;
        }

        return false;
    }

    /**
     * 设置图像格式
     */
    public static void setPreviewFormat(Camera.Parameters parameters, int prefferedFormat) {
        if (parameters == null) {
            return;
        }

        boolean isSupport = false;
        String log = "Supported Format: ";
        List<Integer> formats = parameters.getSupportedPreviewFormats();
        // Walks every reported format to collect names for the log string and to note whether
        // prefferedFormat is among them; formats other than the six named ones append UNKNOWN.
        for (int supportedFormat : formats) {
            if (!isSupport && supportedFormat == prefferedFormat) {
                isSupport = true;
            }

            switch (supportedFormat) {
                case ImageFormat.NV16:
                    log += "  NV16";
                    break;
                case ImageFormat.NV21:
                    log += "  NV21";
                    break;
                case ImageFormat.YUY2:
                    log += "  YUY2";
                    break;
                case ImageFormat.YV12:
                    log += "  YV12";
                    break;
                case ImageFormat.JPEG:
                    log += "  JPEG";
                    break;
                case ImageFormat.RGB_565:
                    log += "  RGB_565";
                    break;
                default:
                    log += "  UNKNOWN";
                    break;
            }
        }

        if (!isSupport) {
            Logger.catchError("CameraParametersUtil", "camera don't support ImageFormat.NV21");
        }

        // Applied even when the format was not listed; a miss only adds the error log above.
        parameters.setPreviewFormat(prefferedFormat);
    }

    /**
     * Builds a line such as "Supported resolutions: 1920x1080, 1280x720", adding the comma only
     * when another size follows.
     */
    public static void logPreviewSizes(Camera.Parameters parameters) {
        String log = "Supported resolutions: ";
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            log += size.width + "x" + size.height + (it.hasNext() ? ", " : "");
        }
    }

    /**
     * Same format as logPreviewSizes, over the supported picture sizes.
     */
    public static void logPictureSizes(Camera.Parameters parameters) {
        String log = "Supported Picture size: ";
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            log += size.width + "x" + size.height + (it.hasNext() ? ", " : "");
        }
    }
}
