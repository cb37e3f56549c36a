// Robolectric shadow standing in for the host's JPEG encoder behind android.graphics.YuvImage
// (Robolectric's compressToJpeg answers false): an NV21 image's rectangle is turned into pixels and
// written as a JPEG through Bitmap.compress.
package com.vallaria.shadows;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        // Here a YUY2 image gives false, where Android's YuvImage compresses YUY2 as well.
        if (real.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] yuv = real.getYuvData();
        int w = real.getWidth(), h = real.getHeight();
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int c = w * h + (y / 2) * w + (x / 2) * 2;
                pixels[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000
                        | ShadowColorConversionNative.rgb(yuv[y * w + x] & 0xff, yuv[c + 1] & 0xff, yuv[c] & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
