// Stand-in for a blur helper in the StackBlur library's package (com.enrique.stackblur, obfuscated
// in the app, not served; the published library has no such class, so the names tell its use):
// getInstance() is the shared instance and blur(bitmap, radius, scale, reuse) blurs a copy of the
// bitmap shrunk by 1/scale, here with a plain Java box blur run twice in each direction.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurHelper {
    private static final StackBlurHelper instance = new StackBlurHelper();

    public static StackBlurHelper getInstance() {
        return instance;
    }

    public Bitmap blur(Bitmap source, int radius, float scale, boolean reuse) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, Math.round(source.getWidth() / scale));
        int h = Math.max(1, Math.round(source.getHeight() / scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap out = scaled == source || scaled.getConfig() != Bitmap.Config.ARGB_8888 || !scaled.isMutable()
                ? scaled.copy(Bitmap.Config.ARGB_8888, true) : scaled;
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs each line of length n (step apart within a line, lineStep apart between lines) into
     * dst with a running sum over 2 * radius + 1 pixels, edges clamped.
     */
    private static void boxBlur(int[] src, int[] dst, int n, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, bl = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = src[base + clamp(i, n) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; bl += c & 0xff;
            }
            for (int i = 0; i < n; i++) {
                dst[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (bl / window);
                int in = src[base + clamp(i + radius + 1, n) * step];
                int outC = src[base + clamp(i - radius, n) * step];
                a += (in >>> 24) - (outC >>> 24);
                r += ((in >> 16) & 0xff) - ((outC >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((outC >> 8) & 0xff);
                bl += (in & 0xff) - (outC & 0xff);
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
