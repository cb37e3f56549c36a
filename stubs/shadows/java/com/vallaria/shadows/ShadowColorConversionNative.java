// Robolectric shadow standing in for the native colour conversion behind
// com.vallaria.jni.avffmpeg.ColorConversionNative (libyoyoav_ffmpeg is not here): only
// i420ToARGBByte, which turns an I420 frame (first argument, as its callers pass it) into 4-byte
// pixels in Bitmap byte order R, G, B, A (last argument), getJniDataFromBitmap, which writes a
// bitmap's pixels in that order into a JniByteArray (see ShadowJniByteArray), and
// convertToI420WithNativeData for such pixels (source format 9) scaled to the destination size,
// are done in Java.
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
                int rgb = rgb(i420[y * w + x] & 0xff, i420[uBase + c] & 0xff, i420[vBase + c] & 0xff);
                int p = (y * w + x) * 4;
                argb[p] = (byte) (rgb >> 16);
                argb[p + 1] = (byte) (rgb >> 8);
                argb[p + 2] = (byte) rgb;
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

    /** RGBA pixels (format 9) of parm 0 x 1 into an I420 frame of parm 11 x 12 (BT.601, video range) */
    @Implementation
    protected static int convertToI420WithNativeData(ByteBuffer src, double[] parm, ByteBuffer dst) {
        ByteBuffer rgba = ShadowJniByteArray.data(src);
        int sw = (int) parm[0], sh = (int) parm[1], w = (int) parm[11], h = (int) parm[12];
        if (rgba == null || ShadowJniByteArray.data(dst) == null || (int) parm[15] != 9 || rgba.position() < sw * sh * 4 || w < 2 || h < 2) {
            return -1;
        }
        byte[] i420 = new byte[w * h * 3 / 2];
        int cw = w / 2, uBase = w * h, vBase = uBase + cw * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = ((y * sh / h) * sw + x * sw / w) * 4;
                int r = rgba.get(p) & 0xff, g = rgba.get(p + 1) & 0xff, b = rgba.get(p + 2) & 0xff;
                i420[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0 && x / 2 < cw && y / 2 < h / 2) {
                    int c = (y / 2) * cw + x / 2;
                    i420[uBase + c] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    i420[vBase + c] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        ShadowJniByteArray.data(dst).clear();
        ShadowJniByteArray.ensure(dst, i420.length).put(i420);
        return 0;
    }

    /**
     * One video-range BT.601 pixel (Y, U, V from 0 to 255) as 0xRRGGBB; also for ShadowYuvImage.
     */
    static int rgb(int y, int u, int v) {
        int luma = 298 * (y - 16) + 128;
        u -= 128;
        v -= 128;
        return clamp((luma + 409 * v) >> 8) << 16 | clamp((luma - 100 * u - 208 * v) >> 8) << 8
                | clamp((luma + 516 * u) >> 8);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
