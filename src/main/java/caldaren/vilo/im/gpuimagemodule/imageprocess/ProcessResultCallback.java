/*
 * Receives a beauty capture's rendered bitmap and the face info found for it.
 */
package caldaren.vilo.im.gpuimagemodule.imageprocess;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;

public interface ProcessResultCallback {
    void onResult(Bitmap bitmap, FaceExtraInfo faceInfo);
}
