/*
 * Holds the frame geometry that CameraProvider fills when it opens a camera and then copies into
 * every frame: crop margins, buffer length, rotation, mirroring, and camera and display sizes.
 * updateCrop and updateRotation derive their values from cameraWidth, cameraHeight and the
 * provider's cameraId and sensorOrientation, so those sizes must be set before either is called.
 */
package com.vallaria.common.camera;

import android.hardware.Camera;

public class CameraDataParameters {

    final CameraProvider cameraProvider;

    public int startDeviceDegree;
    public int cropLeft;
    public int cropTop;
    public int videoBufLen;
    public boolean flipHorizontal;
    public int rotate;
    public int cameraWidth;
    public int cameraHeight;
    public int displayWidth;
    public int displayHeight;

    /**
     * The display size starts at 720x1280 and keeps that value until the provider sets it from an
     * opened camera.
     */
    public CameraDataParameters(CameraProvider provider) {
        this.displayWidth = 720;
        this.displayHeight = 1280;
        this.cameraProvider = provider;
    }

    public String toString() {
        return "CameraDataParameters{mStartDeviceDegree=" + this.startDeviceDegree + ", mCropLeft=" + this.cropLeft
                + ", mCropTop=" + this.cropTop + ", mVideoBufLen=" + this.videoBufLen + ", mFlipHorizontal="
                + this.flipHorizontal + ", mRotate=" + this.rotate + ", mCameraWidth=" + this.cameraWidth
                + ", mCameraHeight=" + this.cameraHeight + "}";
    }

    /**
     * displayWidth and displayHeight are left untouched, so the display getters still report the
     * last opened size after teardown.
     */
    public void reset() {
        this.startDeviceDegree = 0;
        this.cropLeft = 0;
        this.cropTop = 0;
        this.videoBufLen = 0;
        this.flipHorizontal = false;
        this.rotate = 0;
        this.cameraWidth = 0;
        this.cameraHeight = 0;
    }


    /**
     * Sets the crop margin cut from each end of the long side, the frame's width whatever the
     * sensor orientation. Sizes other than 1280x720 and 640x480 get no crop.
     */
    void updateCrop()
    {
        int pixels = 0;
        int cameraDisplayOrientation = CameraOrientationUtil.getCameraOrientation(cameraProvider.cameraId);
        this.cropLeft = (0);
        this.cropTop = (0);
        // Crop the long side on both ends so the frame becomes square
        if ((cameraWidth == 1280) && (cameraHeight == 720)) {
            pixels = 280;
        } else if ((cameraWidth == 640) && (cameraHeight == 480)) {
            pixels = 80;
        }
        // Orientations 0, 90, 180 and 270 put the margin on the left and right, and any other
        // value crops the top and bottom instead.
        switch (cameraDisplayOrientation) {
            case 0:
            case 90:
            case 180:
            case 270:
                cropLeft = pixels;
                break;
            default:
                cropTop = pixels;
        }
    }

    void updateRotation() {
        this.startDeviceDegree = 0;
        int displayRotation = computeRotation(startDeviceDegree);

        // This compares the camera index with the front-facing constant 1. Example: a front sensor
        // at 270 with device 0 gives computeRotation 90, so rotate is 270 and the image is
        // mirrored.
        if (this.cameraProvider.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.flipHorizontal = true;
            this.rotate = ((360 - displayRotation) % 360);
        } else {
            this.flipHorizontal = false;
            this.rotate = (displayRotation % 360);
        }
    }

    private int computeRotation(int deviceDegrees) {

        if (cameraProvider.cameraId == 1) {
            return (360 - (deviceDegrees + cameraProvider.sensorOrientation) % 360) % 360;
        } else {
            return (cameraProvider.sensorOrientation - deviceDegrees + 360) % 360;
        }
    }

}
