// Stands in for the phone's camera (android.hardware.Camera) under Robolectric: its ShadowCamera, but
// it keeps the texture given to setPreviewTexture and, for each preview frame that the host hands
// (invokePreviewCallback) while the preview runs, signals that texture's frame listener through
// SurfaceTexture's postEventFromNative, as a phone's camera does once it has drawn the frame into it.
// takePicture returns at once and, as a phone's camera does, hands its shutter, raw and JPEG callbacks
// later on the looper of the thread that opened the camera (the main looper if that thread has none),
// 300 ms on the looper clock after the call (a phone's shutter lag: the exposure and the JPEG's
// encoding), where Robolectric's runs them inside the call. Until they have run (the JPEG callback
// last), a further takePicture throws RuntimeException("takePicture failed"), as a phone's camera
// refuses a picture while one is in flight. The JPEG callback gets a real JPEG of the camera's picture
// size, where Robolectric's gets an empty array: the last preview frame that the host handed the app's
// preview callback (ShadowCamera.invokePreviewCallback), scaled to that size, else a plain grey frame,
// compressed from NV21 as YuvImage does.
package com.vallaria.shadows;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    @RealObject
    private Camera camera;
    private byte[] frame;
    private Camera.Size frameSize;
    private volatile SurfaceTexture texture;
    // The shadow is made with its camera, in Camera.open on the opening thread.
    private final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    // A picture's callbacks are still to come.
    private volatile boolean taking;

    @Override
    public void invokePreviewCallback(byte[] data) {
        frame = data.clone();
        frameSize = camera.getParameters().getPreviewSize();
        super.invokePreviewCallback(data);
        if (texture != null && isPreviewing()) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        }
    }

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        this.texture = texture;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Only a picture in flight is refused here. A phone's camera also refuses takePicture
        // while its preview is stopped, and this shadow never checks isPreviewing.
        if (taking) {
            throw new RuntimeException("takePicture failed");
        }
        taking = true;
        new Handler(looper).postDelayed(() -> {
            super.takePicture(shutter, raw, null);
            if (jpeg != null) {
                jpeg.onPictureTaken(picture(), camera);
            }
            taking = false;
        }, 300);
    }

    private byte[] picture() {
        Camera.Size size = camera.getParameters().getPictureSize();
        int w = size.width, h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        if (frame == null) {
            Arrays.fill(nv21, (byte) 128);
        } else {
            int fw = frameSize.width, fh = frameSize.height;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sx = x * fw / w, sy = y * fh / h;
                    nv21[y * w + x] = frame[sy * fw + sx];
                    nv21[w * h + y / 2 * w + x] = frame[fw * fh + sy / 2 * fw + (sx & ~1) + (x & 1)];
                }
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // a device's default JPEG quality
        new YuvImage(nv21, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 95, jpeg);
        return jpeg.toByteArray();
    }
}
