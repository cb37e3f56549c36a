/*
 * Provides bitmap and geometry helpers: a signed angle between three points, drawing a view into a
 * bitmap, and sizing an image to a target pixel area with its width rounded down to a multiple of
 * 32.
 */
package caldaren.vilo.im.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapScaleUtil;

public class ViewBitmapUtil {

    public static final String TAG = "o";

    /**
     * Returns the angle at (a, b) between the rays to (c, d) and (e, f) in degrees, using the law
     * of cosines, with the sign taken from the rays' cross product. Example: (0,0), (1,0), (0,1)
     * gives cosine 0, so 90 degrees, and a positive cross product, so the result is 90. Coincident
     * points make a side 0, and the result is NaN.
     */
    public static double angle(double a, double b, double c, double d, double e, double f) {
        double a2 = Math.sqrt((a - c) * (a - c) + (b - d) * (b - d));
        double h1 = Math.sqrt((a - e) * (a - e) + (b - f) * (b - f));
        double o1 = Math.sqrt((c - e) * (c - e) + (d - f) * (d - f));
        double C1 = -(o1 * o1 - a2 * a2 - h1 * h1) / (2 * a2 * h1);

        double a0 = Math.acos(C1) / (Math.PI) * 180;

        double signedAngle = (c - a) * (f - b) - (d - b) * (e - a) > 0 ? -a0 : a0;

        signedAngle = -signedAngle;
        return signedAngle;
    }

    public static Bitmap scaleBitmap(Activity activity, Bitmap bitmap, int w, int h) {
        return BitmapScaleUtil.scale(bitmap, w, h);
    }

    public static Bitmap captureView(View v) {
        try {
            // A view that was never laid out has zero size; measuring it unconstrained and laying
            // it out at its measured size gives it one to draw.
            if (v.getWidth() + v.getHeight() == 0) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(widthSpec, heightSpec);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            // A zero width or height makes createBitmap throw, and the catch turns that into the
            // 1x1 fallback.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            b.eraseColor(0);
            Canvas c = new Canvas(b);
            v.draw(c);
            // Detaches the canvas so it no longer refers to the returned bitmap.
            c.setBitmap(null);
            if (b.isRecycled() || b.getWidth() == 0 || b.getHeight() == 0) {
                b = Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.ARGB_8888);
            }
            return b;
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "getBitmapFromView", e);
        }
        return Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * 指定一个像素大小ppi,原图的长宽比不变下，得到要转化的新图片尺寸
     */
    public static ImageSize scaleSize(ImageSize vecDataSrc, float ppi) {
        if (vecDataSrc == null) {
            return null;
        }
        // Solves width*height = ppi at the source ratio: for 1000x500 and ppi 20000, factor is 2
        // and x is 100, zoom is 0.2, width 200 floors to 192, and height is 500*192/1000 = 96,
        // giving 192x96.
        ImageSize vecDataNew = new ImageSize(vecDataSrc.width, vecDataSrc.height);
        // 宽高比例
        float factor = vecDataSrc.width * 1.0f / (float) vecDataSrc.height;
        // ppi=x*x*factor
        double x = Math.sqrt((ppi / factor));
        // A zero height returns the source size unchanged; the ratio above is computed in float,
        // so it does not throw first.
        if (vecDataSrc.height == 0) {
            return vecDataNew;
        }
        float zoom = ((int) x) * 1.0f / vecDataSrc.height;
        // The width is floored to a multiple of 32 and the height is rescaled from it, so the
        // ratio holds only roughly, and a target under 32 pixels wide gives 0x0.
        vecDataNew.width = (int) (zoom * vecDataSrc.width) / 32 * 32;
        // 以新的宽度作为基准进行缩放
        zoom = vecDataNew.width * 1.0f / vecDataSrc.width;
        vecDataNew.height = (int) (zoom * vecDataSrc.height);

        return vecDataNew;
    }
}
