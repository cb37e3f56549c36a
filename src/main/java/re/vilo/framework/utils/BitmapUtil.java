/*
 * Static helpers for Android bitmaps. They decode resources, files and byte arrays with sample
 * sizes chosen from requested sizes, scale, crop and rotate through Matrix-based createBitmap,
 * encode JPEG or PNG to memory or files, and read EXIF rotation. Many methods return null on null
 * or recycled input or on a caught failure. Several take a recycle flag that frees the source
 * unless it is the returned bitmap. decodeFileWithConfig and decodeByteArrayWithConfig share
 * calculateInSampleSize, and several OutOfMemoryError paths call BaseApplication.releaseMemory
 * before retrying or returning.
 */
package re.vilo.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class BitmapUtil {


    private static final Paint paint = new Paint();

    private static final Rect srcRect = new Rect();

    private static final Rect dstRect = new Rect();

    private static Canvas canvas = new Canvas();

//    回收bitmap
    public static void recycle(final Bitmap bitmap) {

        // A null or already recycled bitmap is left alone, so repeated calls on the same bitmap do
        // nothing more.
        if ((bitmap != null) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

//    逐步降低JPEG质量，直到不超过指定大小
    public static byte[] compressToSize(Bitmap bitmap, final int targetSize) {

        // A targetSize of 0 returns null; a negative targetSize lets no pass fit, so the bytes
        // from quality 5 are returned.
        if ((bitmap == null) || bitmap.isRecycled() || (targetSize == 0)) {
            return null;
        }

        // Qualities are tried in the order 100, 80, 40, 20, 10, 5, and the loop stops at the first
        // encoding whose length is at most targetSize; for example, if quality 100 and 80 are both
        // too large but 40 fits, the quality 40 bytes are returned.
        byte[] bytes = compressToJpeg(bitmap, 100);
        int index = 0;

        while (bytes.length > targetSize) {
            BitmapFactory.Options opts = new BitmapFactory.Options();

            switch (index) {
                case 0:
                    bytes = compressToJpeg(bitmap, 80);
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    break;

                case 1:
                    bytes = compressToJpeg(bitmap, 40);
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    break;

                case 2:
                    bytes = compressToJpeg(bitmap, 20);
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    break;

                case 3:
                    bytes = compressToJpeg(bitmap, 10);
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    break;

                case 4:
                    bytes = compressToJpeg(bitmap, 5);
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    break;

                // At index 5 the quality 5 pass has already run, so its bytes are returned even
                // when still larger than targetSize.
                default:
                    return bytes;
            }

            index++;
        }

        return bytes;
    }
//    将bitmap 保存为文件
    public static String saveToFile(final Bitmap bitmap, final String path) {
        // Writes a quality 100 JPEG and keeps the source bitmap.
        return saveToFileQuality(bitmap, path, 100, false);
    }


    /**
     * compress the source bitmap and cover source file
     *
     * @param bitmap source bitmap
     * @param path output file path
     * @param quality output quality
     * @param recycle whether recycle source
     */
    public static String saveToFileQuality(final Bitmap bitmap, final String path, final int quality, final boolean recycle) {
        return saveToFileWithFormat(bitmap, path, quality, Bitmap.CompressFormat.JPEG, recycle);
    }

    public static String savePngToFile(Bitmap bitmap, String path) {
        // PNG is lossless, so the quality of 100 has no effect on the output.
        return saveToFileWithFormat(bitmap, path, 100, Bitmap.CompressFormat.PNG, false);
    }

    /**
     * Returns the path on success, and null when the bitmap is null or recycled or an IOException
     * occurs; an existing file at path is replaced.
     */
    public static String saveToFileWithFormat(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format, boolean recycle) {
        if ((bitmap == null) || bitmap.isRecycled()) {
            Logger.catchError("BitmapUtil", "bitmap == null || bitmap.isRecycled() , writeToFile error : " + path);
            return null;
        }

        String smallBitmapPath = path;

        try {
            final File file = new File(smallBitmapPath);

            // mkdirs creates every missing directory along the path, including the last segment as
            // a directory; the delete below removes that empty last directory again, leaving only
            // the parents so createNewFile can succeed.
            if (!file.exists()) {
                file.mkdirs();
            }

            final File f = new File(smallBitmapPath);

            // A non-empty directory at path cannot be deleted; createNewFile then returns false,
            // nothing is written, and the path is still returned.
            if (f.exists()) {
                f.delete();
            }

            if (f.createNewFile()) {
                final FileOutputStream fOut = new FileOutputStream(f);

                bitmap.compress(format, quality, fOut);
                fOut.flush();
                fOut.close();
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }

        // The early null returns skip this, so the source is recycled only after the write step
        // ran.
        if (recycle) {
            BitmapUtil.recycle(bitmap);
        }

        return smallBitmapPath;
    }

    public static Bitmap scaleAndRotate(Bitmap bitmap, float maxSide, int rotation, boolean alignTo16) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        // scale fits the whole image inside a maxSide by maxSide square and can exceed 1,
        // enlarging small images.
        float scale = Math.min(maxSide / bitmap.getWidth(), maxSide / bitmap.getHeight());
        float scaleY;
        // Example: a 1000x800 bitmap with maxSide 500 gives scale 0.5; 500 rounds down to 496, so
        // scaleX is 0.496, while 400 is already a multiple of 16, so scaleY stays 0.5.
        if (alignTo16) {
            // round the scaled width and height down to a multiple of 16
            float scaleX = (float) ((int) (bitmap.getWidth() * scale) >> 4 << 4) / bitmap.getWidth();
            scaleY = (float) ((int) (bitmap.getHeight() * scale) >> 4 << 4) / bitmap.getHeight();
            Logger.catchVerbose("Tomas_test", "bitmap w:" + bitmap.getWidth() + " h: " + bitmap.getHeight() + " scale: " + scale + "   xScale:" + scaleX + " yScale:  " + scaleY);
            scale = scaleX;
        } else {
            scaleY = scale;
        }
        // The rotation is post-concatenated, so it applies after scaling; any Exception from
        // createBitmap yields null, while an OutOfMemoryError is not caught here.
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scaleY);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(rotation);
        matrix.postConcat(rotateMatrix);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

/**
     * 居中裁剪
     *
     * @param bitmap       source
     * @param width        crop width
     * @param height       crop height
     * @param shouldRecycle whether recycle source
     */
    public static Bitmap cropCenter(Bitmap bitmap, int width, int height, boolean shouldRecycle) {
        Logger.catchDebug("BitmapUtil", "crop()...");
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Offsets centre the crop: a 1080x1920 source with a 1080x1080 crop gives x 0 and y
        // (1920-1080)/2 = 420. Only OutOfMemoryError is caught, so a crop larger than the source
        // lets createBitmap's IllegalArgumentException reach the caller.
        int targetWidth = Math.max(0, bitmap.getWidth() - width);
        int targetHeight = Math.max(0, bitmap.getHeight() - height);
        Bitmap cropped = null;
        try {
            cropped = Bitmap.createBitmap(bitmap, targetWidth / 2, targetHeight / 2, width,
                    height);
        } catch (OutOfMemoryError e) {
            Logger.catchError("OutOfMemoryError", "OutOfMemoryError in BitmapUtil.crop() : " + e.getMessage());
        }
        // The source is recycled even when the crop failed and null is returned, but not when
        // createBitmap handed back the source itself.
        if (shouldRecycle && bitmap != cropped) {
            BitmapUtil.recycle(bitmap);
        }
        return cropped;
    }

    public static Bitmap cropAndRotate(Bitmap bitmap, int cropX, int cropY,
                                       int rotation, boolean flip, boolean shouldRecycle) {
        Logger.catchDebug("BitmapUtil", "crop()...cropX: " + cropX + " cropY:" + cropY + "  rotate:" + rotation);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // cropX is removed from both left and right and cropY from top and bottom: a 1000x800
        // source with cropX 100 and cropY 50 keeps the 800x700 region starting at (100, 50).
        int targetWidth = bitmap.getWidth() - 2 * cropX;
        int targetHeight = bitmap.getHeight() - 2 * cropY;
        Bitmap cropped = null;
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            Matrix flipMatrix = new Matrix();
            // With flip, the mirror is applied first and the rotation after it, because the
            // rotation matrix is post-concatenated onto the flip matrix.
            if (flip) {
                flipMatrix.postScale(1, -1);// 以X轴翻转
                flipMatrix.postConcat(matrix); // 合并矩阵
                cropped = Bitmap.createBitmap(bitmap, cropX, cropY, targetWidth,
                        targetHeight, flipMatrix, true);
            } else {
                cropped = Bitmap.createBitmap(bitmap, cropX, cropY, targetWidth,
                        targetHeight, matrix, true);
            }
        } catch (OutOfMemoryError e) {
            Logger.catchError("OutOfMemoryError", "OutOfMemoryError in BitmapUtil.crop() : " + e.getMessage());
        }
        // As in cropCenter, the source is recycled even when the result is null.
        if (shouldRecycle && bitmap != cropped) {
            BitmapUtil.recycle(bitmap);
        }
        return cropped;
    }

    public static Bitmap scaleToFill(Bitmap bitmap, float width, float height,
                                     ImageView.ScaleType scaletype, boolean shouldRecycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        float sw = bitmap.getWidth();
        float sh = bitmap.getHeight();
        float sa = sw / sh;
        float ta = width / height;
        float scale =0;
        // CENTER_CROP takes the larger side ratio so the result covers the target box; any other
        // scale type takes the smaller so it fits inside. Example: a 2000x1000 source into 500x500
        // gives 0.5 (1000x500) for CENTER_CROP and 0.25 (500x250) otherwise.
        if (scaletype == ImageView.ScaleType.CENTER_CROP) {
            if (sa > ta) {
                scale = height / sh;
            } else {
                scale = width / sw;
            }
        } else {
            if (sa < ta) {
                scale = height / sh;

            } else {
                scale = width / sw;
            }
        }
        Logger.catchVerbose("BitmapUtil", "tomas scale: " + scale + " sourceWidth: " + sw + " sourceHeight: " + sh + " tarW: " + width + " tarH: " + height);
        // A scale of exactly 1 returns the source itself and skips recycling, so the caller still
        // owns it.
        if (scale == 1.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        Bitmap scaled = null;
        try {
            scaled =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            Logger.catchDebug("BitmapUtil", "tomas _scaled: width : " + scaled.getWidth() + "scaled: height : " + scaled.getHeight());
        } catch (IllegalArgumentException e) {
            Logger.catchError("IllegalArgumentException", "IllegalArgumentException in BitmapUtil.scale(): " + e.getMessage());
        } catch (OutOfMemoryError e) {
            Logger.catchError("OutOfMemoryError", "OutOfMemoryError in BitmapUtil.scale(): " + e.getMessage());
        }
        // After a caught failure, scaled is null and the source is still recycled when requested.
        if (shouldRecycle && bitmap != scaled) {
            BitmapUtil.recycle(bitmap);
        }
        return scaled;
    }

    public static BitmapFactory.Options calculateSampleOptions(Resources res, int resId, int expectSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // The longer side is divided by expectSize with integer division: 1200x800 with 400 gives
        // 3. An image smaller than expectSize gives 0, which the decoder treats as 1, and an
        // expectSize of 0 throws ArithmeticException.
        int sampleSize = (options.outWidth > options.outHeight ? options.outWidth : options.outHeight) / expectSize;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    public static byte[] compressToJpeg(final Bitmap bitmap, final int quality) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // bitmap must be non-null; quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        return bos.toByteArray();
    }

    public static Bitmap scaleToMaxSide(final Bitmap bmp, final int maxSide) {
        final int bw = bmp.getWidth();
        final int bh = bmp.getHeight();

        float scale;

        // The longer side becomes maxSide, so this can shrink or enlarge; a square image uses its
        // height. Example: 4000x3000 with maxSide 1000 gives scale 0.25 and a 1000x750 result. bmp
        // must be non-null.
        if (bw > bh) {
            scale = (float) maxSide / bw;
        } else {
            scale = (float) maxSide / bh;
        }

        final Matrix matrix = new Matrix();

        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bmp, 0, 0, bw, bh, matrix, true);
    }

    public static Bitmap createBitmapWithRetry(int w, int h, Bitmap.Config cfg){
        Bitmap bitmap = null;
        // Non-positive sizes return null at once. On OutOfMemoryError the loop releases memory and
        // tries again, and it leaves only when createBitmap succeeds.
        if(w > 0 && h > 0) {
            boolean retry = true;
            while (retry) {
                try {
                    bitmap = Bitmap.createBitmap(w, h, cfg);
                    retry = false;
                } catch ( OutOfMemoryError e) {
                    Logger.catchError("OutOfMemoryError", "OOM in BitmapUtil.createBitmap : " + e.getMessage());
                    BaseApplication.releaseMemory();
                    BitmapUtil.recycle((Bitmap) null);
                }
            }
        }
        return bitmap;
    }

    public static Bitmap decodeResourceSafely(final Context context, final int idRes) {
        if(context==null){
            return null;
        }
        Bitmap result;
        result = null;
        int retry = 0;
        // The starting sample size aims at about 400 pixels on the longer side.
        BitmapFactory.Options options = calculateSampleOptions(context.getResources(), idRes, 400);
        // retry runs from 0 to 20, so decoding is tried at most 21 times, and each
        // OutOfMemoryError doubles inSampleSize; null is returned if every attempt fails.
        while (retry++ <= 20) {
            try {
                result = BitmapFactory.decodeResource(context.getResources(), idRes, options);
                break;
            } catch (OutOfMemoryError e) {
                Logger.catchError("OutOfMemoryError", "OOM in BitmapUtil.createBitmap : " + e.getMessage());
                BaseApplication.releaseMemory();
                BitmapUtil.recycle((Bitmap) null);
                options.inSampleSize *= 2;
            }
        }

        return result;
    }

    public static Bitmap decodeRawResource(Resources res, int resId) {
        TypedValue value = new TypedValue();
        // openRawResource fills value with the resource's density. Copying it into inTargetDensity
        // makes the target density match the source density, so the decode applies no density
        // scaling.
        res.openRawResource(resId, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resId, opts);
    }

    public static Bitmap decodeResourceFromApp(final int idRes) {
        Bitmap result;

        result = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // Default options keep the usual resource density scaling; any Exception or Error,
            // OutOfMemoryError included, is printed and null is returned.
            result = BitmapFactory.decodeResource(BaseApplication.getAppContext()
                    .getResources(), idRes, options);
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 按目标宽高采样解码资源图片，宽高不大于0时使用屏幕宽高
     */
    public static Bitmap decodeResourceToFit(Context context, int idRes, int reqWidth, int reqHeight) {
        if (context == null) {
            return null;
        }
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // In bounds-only mode decodeResource returns null and only fills outWidth and
            // outHeight; the real decode below overwrites result.
            result = BitmapFactory.decodeResource(context.getResources(), idRes, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            if (reqWidth <= 0 || reqHeight <= 0) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (reqWidth <= 0) {
                    reqWidth = windowManager.getDefaultDisplay().getWidth();
                }
                if (reqHeight <= 0) {
                    reqHeight = windowManager.getDefaultDisplay().getHeight();
                }
            }
            options.inSampleSize = 1;
            // With CENTER_CROP the sample follows the side that keeps the image covering the
            // request. Example: a 2000x1000 source for 500x500 has aspect 2 above 1, so
            // inSampleSize is 1000/500 = 2. A request larger than the source gives 0, which is
            // treated as 1.
            float srcAspect = srcWidth * 1.0f / srcHeight;
            float reqAspect = reqWidth * 1.0f / reqHeight;
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                options.inSampleSize = srcAspect > reqAspect ? srcHeight / reqHeight : srcWidth / reqWidth;
            } else {
                options.inSampleSize = srcAspect < reqAspect ? srcHeight / reqHeight : srcWidth / reqWidth;
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            result = BitmapFactory.decodeResource(context.getResources(), idRes, options);
        } catch (OutOfMemoryError e) {
            Logger.catchError("decodeOptimized OutOfMemoryError", "OOM in BitmapUtil.createBitmap : " + e.getMessage());
            BaseApplication.releaseMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return result;
    }

    /* ************************************Optimized decode ***************************************************** */

    /**
     * 加载图片RGB_565
     * @param filePath 文件路径
     * 参数两个都-1的时候，默认不缩放图片
     * @param reqWidth 适配的width
     * @param reqHeight 适配的height
     */
    public static Bitmap decodeFileOptimized(String filePath, int reqWidth,int reqHeight) {
        return decodeFileWithConfig(filePath, Bitmap.Config.RGB_565, reqWidth, reqHeight);
    }

    /**
     * 不缩放，ARGB_8888。
     * @param path 文件路径
     */
    public static Bitmap decodeFileArgb8888(String path) {
        return decodeFileWithConfig(path, Bitmap.Config.ARGB_8888, -1, -1);
    }

    public static Bitmap decodeFileWithConfig(String path,Bitmap.Config config, int reqWidth,int reqHeight) {
        Bitmap bmp = null;
        try {
            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = config;
            // Sampling happens only when both requested sides are positive, using a bounds-only
            // decode of the same file; otherwise the file is decoded at full size.
            if(reqWidth>0 && reqHeight>0){
                BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
                tmpOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, tmpOptions);
                options.inSampleSize =calculateInSampleSize(tmpOptions, reqWidth, reqHeight);
            }
            // decodeFile returns null for a missing or unreadable file; only Exception is caught,
            // so an OutOfMemoryError reaches the caller.
            bmp = BitmapFactory.decodeFile(path, options);

            if (bmp != null) {
                Logger.catchVerbose("BitmapUtil", "tomas decodeOptimized out w:" + bmp.getWidth() + " h:" + bmp.getHeight());
            }
        } catch (Exception e) {
            Logger.catchException("BitmapUtil", e);
            BaseApplication.releaseMemory();
        }

        return bmp;
    }

    public static Bitmap decodeFileRgb565(String bt) {
        // Both requested sides are -1, so this is a full-size RGB_565 decode.
        return decodeFileOptimized(bt, -1, -1);
    }

    public static Bitmap decodeByteArrayOptimized(byte[] bm,int reqWidth,int reqHeight) {
        // Decodes with ARGB_8888, unlike decodeFileOptimized, which uses RGB_565.
        return decodeByteArrayWithConfig(bm,Bitmap.Config.ARGB_8888,reqWidth,reqHeight);
    }

    /**
     * @param reqWidth 适配的宽
     * @param reqHeight 适配的高
     */
    public static Bitmap decodeByteArrayWithConfig(byte[] data,Bitmap.Config cfg,int reqWidth,int reqHeight) {
        // A null data array throws NullPointerException inside the try; it is caught, memory is
        // released, and null is returned.
        Bitmap bmp = null;
        try {
            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = cfg;
            // This is the same two-pass scheme as decodeFileWithConfig: bounds first, then the
            // sampled decode.
            if(reqWidth>0 && reqHeight>0){
                BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
                tmpOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, tmpOptions);
                options.inSampleSize =calculateInSampleSize(tmpOptions, reqWidth, reqHeight);
                Logger.catchVerbose("BitmapUtil", "tomas decodeOptimized bytearray src w: " + tmpOptions.outWidth + "  h:" + tmpOptions.outHeight + "  sampleSize: " + options.inSampleSize);
            }
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bmp != null) {
                Logger.catchVerbose("BitmapUtil", "tomas decodeOptimized bytearray out w:" + bmp.getWidth() + " h:" + bmp.getHeight());
            }
        } catch (Exception e) {
            Logger.catchException("BitmapUtil", e);
            BaseApplication.releaseMemory();
        }
        return bmp;
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;
        // Non-positive requests mean no sampling.
        if(reqWidth<=0 || reqHeight<=0){
            return inSampleSize;
        }
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Images within both requested sides keep sample size 1. Example: 4000x3000 for 1000x1000
        // rounds the ratios to 3 and 4 and takes 3; 12 000 000 / 9 is about 1 333 333 pixels,
        // under the cap of 2 000 000, so 3 is returned.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // reqWidth * reqHeight * 2 is int arithmetic; when it overflows to zero or below, 1 is
            // returned instead of entering the loop.
            if (totalReqPixelsCap <= 0) {
                return 1;
            }

            // Each step raises the sample size by 1, not to the next power of two.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /* ************************************Optimized decode end***************************************************** */

    /**
     * 剪切一个区域
     */
    public static Bitmap cropRegion(final Bitmap bm, int x, int y,
                                    int width, final int height) {
        if ((bm == null) || bm.isRecycled()) {
            return null;
        }

        // A start beyond the right or bottom edge returns null; negative starts move to 0, and the
        // size is clipped at the edge. Example: a 100x100 bitmap with x 80, y 90, width 50, height
        // 50 yields a 20x10 crop.
        if (x >= bm.getWidth()) {
            return null;
        }

        if (y >= bm.getHeight()) {
            return null;
        }

        if (x < 0) {
            x = 0;
        }

        if (y < 0) {
            y = 0;
        }

        if ((x + width) > bm.getWidth()) {
            width = bm.getWidth() - x;
        }

        int newHeight;
        if ((y + height) > bm.getHeight()) {
            newHeight = bm.getHeight() - y;
        } else {
            newHeight = height;
        }

        Bitmap croped = null;

        try {
            croped = Bitmap.createBitmap(bm, x, y, width, newHeight);
        } catch (final Throwable t) {
            t.printStackTrace();
        }

        return croped;
    }

    public static Bitmap transformBitmap(Bitmap source, final int x, final int y, final int width, final int height,
                                         Matrix matrix, final boolean filter) {
        if (source == null) {
            return null;
        }

        // On a caught failure the unchanged source is returned, not null.
        try {
            source = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        } catch (IllegalArgumentException e) {
            Logger.catchError("IllegalArgumentException", "IllegalArgumentException in BitmapUtil.rotate(): " + e.getMessage());
        } catch (OutOfMemoryError e) {
            Logger.catchError("OutOfMemoryError", "OutOfMemoryError in BitmapUtil.rotate(): " + e.getMessage());
        }

        return source;
    }

    public static int readExifRotation(String path) {
        int rotationAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three pure rotation orientations map to degrees; normal, missing, flipped
            // or transposed values and any read error all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }
        } catch (Exception e) {
            Logger.catchException("BitmapUtil", e);
        }
        return rotationAngle;
    }

}
