/*
 * Turns I420 frames into ARGB_8888 bitmaps: native code converts the frame into a byte array,
 * which is then copied into a new Bitmap.
 */
package com.vallaria.common.util;

import android.graphics.Bitmap;

import com.vallaria.jni.avffmpeg.ColorConversionNative;

import java.nio.ByteBuffer;

public class BitmapUtil {

    public static String CACHE_PATH  = "/mnt/sdcard/yoyo_file_cache1/temp/_" ;

    public static Bitmap i420ToBitmap(byte[] i420, int width, int height){
        // Four bytes per pixel, so 640x480 needs 1,228,800 bytes.
        byte[] argb = new byte[width * height *4];
        ColorConversionNative.i420ToARGBByte(i420,width, height, argb);
        return createBitmapFromArgb(argb, width, height);
    }

    public static Bitmap createBitmapFromArgb( byte[] buffer, int nWidth, int nHeight) {
        Bitmap bmp = null;
        bmp = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        // The buffer is read in the bitmap's own pixel layout and must hold width*height*4 bytes.
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
        return bmp;
    }

}
