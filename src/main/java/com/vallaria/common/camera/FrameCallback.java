/*
 * Receives frames from CameraProvider: pooled preview frames and JPEG picture data.
 */
package com.vallaria.common.camera;

public  interface FrameCallback {
  public abstract void onPreviewFrame(byte[] buffer, CameraDataParam cameraDataParam);
  public abstract void onPictureFrame(byte[] buffer, CameraDataParam cameraDataParam);
}
