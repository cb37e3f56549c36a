// Robolectric shadow standing in for the native colour conversion behind
// com.vallaria.jni.avffmpeg.ColorConversionNative (libyoyoav_ffmpeg is not here): only
// i420ToARGBByte, which turns an I420 frame (first argument, as its callers pass it) into 4-byte
// pixels in Bitmap byte order R, G, B, A (last argument), and getJniDataFromBitmap, which writes a
// bitmap's pixels in that order into a JniByteArray (see ShadowJniByteArray), are done in Java.
package com.vallaria.shadows;

import android.graphics.Bitmap;

import com.vallaria.jni.avffmpeg.ColorConversionNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(ColorConversionNative.class)
public class ShadowColorConversionNative {

    @Implementation
    protected static void i420ToARGBByte(byte[] i420, int w, int h, byte[] argb) {
        int cw = w / 2;
        int uBase = w * h, vBase = uBase + cw * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (y / 2) * cw + x / 2;
                int yy = (i420[y * w + x] & 0xff) - 16;
                int u = (i420[uBase + c] & 0xff) - 128;
                int v = (i420[vBase + c] & 0xff) - 128;
                int p = (y * w + x) * 4;
                argb[p] = clamp((298 * yy + 409 * v + 128) >> 8);
                argb[p + 1] = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                argb[p + 2] = clamp((298 * yy + 516 * u + 128) >> 8);
                argb[p + 3] = (byte) 0xff;
            }
        }
    }

    @Implementation
    protected static int getJniDataFromBitmap(Bitmap src, ByteBuffer jniData, int byteLength) {
        ByteBuffer data = ShadowJniByteArray.data(jniData);
        if (data == null || src.getByteCount() > byteLength) {
            return -1;
        }
        data.clear();
        src.copyPixelsToBuffer(ShadowJniByteArray.ensure(jniData, byteLength));
        return byteLength;
    }

    private static byte clamp(int v) {
        return (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
    }
}
