/*
 * Scales the source first, then runs three pairs of horizontal and vertical box passes. The passes
 * swap between two int arrays, so each pass reads the output of the one before.
 */
package re.vilo.framework.utils;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap, three passes, which comes close to a gaussian blur.
 */
public class FastBlur {

    /**
     * A blurred copy of the bitmap, first scaled by scale; radius is in pixels of the scaled copy.
     */
    public static Bitmap blur(Bitmap source, int radius, float scale) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // Keeps at least one pixel per side; for example, a width of 3 at scale 0.1 rounds to 0
        // and becomes 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        // setPixels needs a mutable bitmap, and the scaled result may be the source itself.
        // Copying keeps the caller's bitmap unchanged.
        if (bitmap == source || !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The horizontal pass writes pixels into buffer and the vertical pass writes it back.
        // After each pair the result is in pixels again, which setPixels uses.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along rows or columns.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, r = 0, g = 0, b = 0;
            // Fills the running sums with the window around index 0. Indices past an edge are
            // clamped, so edge pixels count more than once; with radius 2, in[0] counts three
            // times, plus in[1] and in[2].
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int count = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                // Writes the mean at i, then slides the window one step. It drops the pixel at
                // i-radius and adds the one at i+radius+1, so each line costs its length whatever
                // the radius.
                out[start + i * step] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
