// Robolectric shadow standing in for the native sky segmentation behind
// com.vallaria.jni.avffmpeg.CvNeuralNetworkNative (libopencv_java3, libyoyoav_ffmpeg and the sky
// model are not here). Only the valley composition is done in Java: the stand-in finds no sky, so
// nothing of the valley's background or foreground is laid in and the picture (an I420 frame in a
// JniByteArray, see ShadowJniByteArray) comes back as it is. The other native calls keep
// Robolectric's plain stand-in (no sky: masks stay empty).
package com.vallaria.shadows;

import android.graphics.Bitmap;

import com.vallaria.jni.avffmpeg.CvNeuralNetworkNative;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CvNeuralNetworkNative.class)
public class ShadowCvNeuralNetworkNative {

    @Implementation
    protected static Bitmap cvnnDetectSkyForValley(ByteBuffer network, ByteBuffer i420, int w, int h, String backgroundPath, String foregroundPath) {
        ByteBuffer data = ShadowJniByteArray.data(i420);
        if (data == null || w < 2 || h < 2 || data.position() < w * h * 3 / 2) {
            return null;
        }
        byte[] frame = new byte[w * h * 3 / 2];
        ((ByteBuffer) data.duplicate().flip()).get(frame);
        byte[] rgba = new byte[w * h * 4];
        ShadowColorConversionNative.i420ToARGBByte(frame, w, h, rgba);
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return picture;
    }
}
