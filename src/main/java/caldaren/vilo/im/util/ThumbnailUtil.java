/*
 * Turns an image file into a 500x400 thumbnail and can save it as JPEG. cropToThumbnail picks one
 * of three layouts from the image's aspect ratio. Wider images are scaled and center-cropped, and
 * exact 5:4 images are scaled directly. Taller images get a sharp centered foreground drawn over a
 * blurred, filled background. Intermediate bitmaps are recycled once they have been drawn, and
 * saveThumbnail recycles the result after writing it.
 */
package caldaren.vilo.im.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.FastBlur;

public class ThumbnailUtil {
    public static Bitmap cropToThumbnail(String realPath) {
        // realPath must decode to a bitmap, because a null result fails at getWidth.
        Bitmap bitmap = BitmapUtil.decodeFileRgb565(realPath);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthRadio = 500.0f / width;
        float heightRadio = 400.0f / height;
        // The cases are chosen by cross-multiplying against 500:400. The image is either taller
        // than 5:4, exactly 5:4, or wider.
        Bitmap resultBitmap = null;
        Matrix matrix = new Matrix();
        //图片宽高比除以缩略图宽高比
        if (500.0f * height > width * 400.0f) {
            //高比宽大
            if (400.0f * height > width * 400.0f) {
                // Reached when height exceeds width. For example, 1000x2000 gives a centered band
                // starting at y=600 that is 1000x800, which is exactly 5:4.
                int startY = (height - width * 4 / 5) / 2;
                int blurHeight = width * 4 / 5;
                Bitmap midBitmap = BitmapUtil.cropRegion(bitmap, 0, startY, width, blurHeight);
                Bitmap blurBitmap;
                // The blur is retried until it returns a non-null bitmap.
                do {
                    blurBitmap = FastBlur.blur(midBitmap, 10, 1.0f);
                } while(blurBitmap == null);
                Matrix tempMatrix = new Matrix();
                // The band is 5:4, so scaling it to 500 wide gives a 500x400 background. In the
                // example the scale is 0.5.
                tempMatrix.postScale(500.0f / (float)blurBitmap.getWidth(), 500.0f / (float)blurBitmap.getWidth());

                Bitmap backGroundBitmap = BitmapUtil.transformBitmap(blurBitmap, 0, 0, blurBitmap.getWidth(),
                        blurBitmap.getHeight(), tempMatrix, true);

                // Takes the centered square. In the example it starts at y=500 and is 1000x1000,
                // which is then scaled to 400x400.
                int topCropStart = (height - width) / 2;
                Bitmap forgroundBitmap = BitmapUtil.cropRegion(bitmap, 0, topCropStart, width, width);

                tempMatrix = new Matrix();
                tempMatrix.postScale(400.0f / width, 400.0f / width);
                Bitmap scaleForeGround = BitmapUtil.transformBitmap(forgroundBitmap , 0, 0, width, width, tempMatrix, true);

                resultBitmap =  BitmapUtil.createBitmapWithRetry(500, 400, bitmap.getConfig());
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(backGroundBitmap, new Matrix(), null);
                // The 400x400 foreground is drawn at x=50, so it is centered over the blurred
                // background.
                canvas.drawBitmap(scaleForeGround, (500.0f - scaleForeGround.getWidth()) / 2, 0f, null);
                BitmapUtil.recycle(midBitmap);
                BitmapUtil.recycle(blurBitmap);
                BitmapUtil.recycle(backGroundBitmap);
                BitmapUtil.recycle(forgroundBitmap);
                BitmapUtil.recycle(scaleForeGround);


            } else{
                // Reached when height lies between four fifths of width and width, for example
                // 1000x900.
                Bitmap backgroundBitmap = BitmapUtil.transformBitmap(bitmap, 0, 0, width, height, new Matrix(), true);

                Matrix tempMatrix = new Matrix();
                tempMatrix.postScale(widthRadio, widthRadio);

                //center crop trim top bottom
                Bitmap scaledBitmap = BitmapUtil.transformBitmap(backgroundBitmap, 0, 0, width, height, tempMatrix, true);
                // Scaled by 0.5 the example is 500x450, so the 400-high crop starts at y=25 to
                // stay centered.
                int startY = (int) ((int) (height * widthRadio) - 400.0f) / 2;
                Bitmap croppedBitmap = BitmapUtil.cropRegion(scaledBitmap, 0, startY, 500, 400);
                Bitmap blurredBitmap = FastBlur.blur(croppedBitmap, 10, 1.0f);
                Matrix tempMatrix2 = new Matrix();
                // Scaling by 400/height gives a foreground 400 high. In the example it is about
                // 444x400, which is drawn at roughly x=28.
                tempMatrix2.postScale(heightRadio, heightRadio);
                Bitmap forgroundBitmap = BitmapUtil.transformBitmap(backgroundBitmap, 0, 0, width, height , tempMatrix2, true);
                resultBitmap =  BitmapUtil.createBitmapWithRetry(500, 400, backgroundBitmap.getConfig());
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(blurredBitmap, new Matrix(), null);
                canvas.drawBitmap(forgroundBitmap, (500.0f - forgroundBitmap.getWidth())/2, 0f, null);
                BitmapUtil.recycle(scaledBitmap);
                BitmapUtil.recycle(croppedBitmap);
                BitmapUtil.recycle(blurredBitmap);
                BitmapUtil.recycle(forgroundBitmap);
                BitmapUtil.recycle(backgroundBitmap);
            }
        } else if(500.0f * height == width * 400.0f){
            // The image is already 5:4, so both ratios are equal and it is scaled straight to
            // 500x400.
            matrix.postScale(widthRadio, heightRadio);
            resultBitmap =  BitmapUtil.transformBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else{
            matrix.postScale(heightRadio, heightRadio);
            Bitmap reSizeBitmap =  BitmapUtil.transformBitmap(bitmap, 0, 0, width, height, matrix, true);
            // Wider images are scaled to 400 high and cropped to the centered 500 width. For
            // example, 2000x1000 becomes 800x400, and the crop starts at x=150.
            int startX = (int) (width * heightRadio - 500.0f) / 2;
            resultBitmap = BitmapUtil.cropRegion(reSizeBitmap, startX, 0, 500, 400);
            BitmapUtil.recycle(reSizeBitmap);
        }
        return  resultBitmap;
    }

    public final static void saveThumbnail(String realPath, String thumbnailPath) {
        FileOutputStream fos = null;
        Bitmap resultBitmap = cropToThumbnail(realPath);
        try {
            fos = new FileOutputStream(thumbnailPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is written only when the stream opened; the stream is closed afterwards.
            if (fos != null) {
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The thumbnail is recycled whether or not it was written, so it is never available
            // after this call.
            BitmapUtil.recycle(resultBitmap);
        }
    }

}
