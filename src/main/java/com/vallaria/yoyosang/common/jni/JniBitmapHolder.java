package com.vallaria.yoyosang.common.jni;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Keeps a bitmap's pixels outside the Java heap, in a direct buffer, so the cache can hold them
 * without the Bitmap; decode builds a Bitmap from them again.
 */
public class JniBitmapHolder {
    private ByteBuffer pixels;
    private final int width;
    private final int height;
    private final Bitmap.Config config;

    /** A bitmap whose pixels cannot be copied leaves the holder released. */
    public JniBitmapHolder(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // A bitmap with no Config is stored and rebuilt as ARGB_8888.
        this.config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        try {
            // A copy is made only when the config differs, so the buffer matches the stored
            // config.
            Bitmap source = bitmap.getConfig() == config ? bitmap : bitmap.copy(config, false);
            // Exactly the pixel bytes: 100 x 100 ARGB_8888 takes 40000 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(source.getByteCount());
            source.copyPixelsToBuffer(buffer);
            pixels = buffer;
        } catch (RuntimeException | OutOfMemoryError e) {
            // A failed copy leaves the holder released from the start.
            pixels = null;
        }
    }

    public synchronized boolean isReleased() {
        return pixels == null;
    }

    public synchronized void release() {
        // Only drops the reference; the direct memory goes when the buffer is collected.
        pixels = null;
    }

    /**
     * Returns the stored image, drawn into reuse when that is a mutable bitmap of the same size and
     * config, else into a new bitmap; null once released.
     */
    public synchronized Bitmap decode(Bitmap reuse) {
        if (pixels == null) {
            return null;
        }
        Bitmap out = reuse;
        if (out == null || out.isRecycled() || !out.isMutable() || out.getWidth() != width
                || out.getHeight() != height || out.getConfig() != config) {
            out = Bitmap.createBitmap(width, height, config);
        }
        // copyPixelsFromBuffer moves the position, so without the rewind a second decode would
        // read past the end.
        pixels.rewind();
        out.copyPixelsFromBuffer(pixels);
        return out;
    }
}
