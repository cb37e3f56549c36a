/*
 * Filtered scaling that passes unusable input straight back.
 */
package re.vilo.framework.utils;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to a given size.
 */
public class BitmapScaleUtil {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // For example, a width of 0 returns the same bitmap object unscaled rather than throwing.
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
