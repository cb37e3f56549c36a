// Stand-in for android-ndk-gif's GifEncoder (com.waynejo.androidndkgif, native, not served), in
// the forked form the code calls: encodeFrame(frame, delayMs) takes the frame as width * height
// pixels of 4 bytes in Bitmap byte order (R, G, B, A) where the library's takes a Bitmap. The GIF
// is written by the project's Java GlideGifEncoder.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.vallaria.jni.animatedgif.GlideGifEncoder;

import java.io.File;
import java.io.FileNotFoundException;

public class GifEncoder {

    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private GlideGifEncoder encoder;
    private int width;
    private int height;

    public void init(int width, int height, String path, EncodingType encodingType)
            throws FileNotFoundException {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        encoder = new GlideGifEncoder();
        if (!encoder.start(path)) {
            encoder = null;
            throw new FileNotFoundException(path);
        }
        encoder.setRepeat(0);
        this.width = width;
        this.height = height;
    }

    /**
     * Does nothing here, whereas the library passes it to its native encoder. init also ignores
     * the encoding type.
     */
    public void setDither(boolean useDither) {
    }

    public boolean encodeFrame(byte[] frame, int delayMs) {
        if (encoder == null) {
            return false;
        }
        int[] colors = new int[width * height];
        for (int i = 0, p = 0; i < colors.length; i++, p += 4) {
            colors[i] = (frame[p + 3] & 0xff) << 24 | (frame[p] & 0xff) << 16 | (frame[p + 1] & 0xff) << 8 | (frame[p + 2] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        encoder.setDelay(delayMs);
        return encoder.addFrame(bitmap);
    }

    public void close() {
        if (encoder != null) {
            encoder.finish();
            encoder = null;
        }
    }
}
