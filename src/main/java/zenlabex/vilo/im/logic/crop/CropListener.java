/*
 * Callbacks that ImageCropper invokes after it loads, restores or crops the picture, and on the
 * return path.
 */
package zenlabex.vilo.im.logic.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface CropListener {
    public void onBitmapLoaded(Bitmap bitmap, int rotate);

    public void onRestoreContent(Bitmap bitmap, int rotate, Matrix matrix);

    public void onCropped();

    void onReturnFromEdit();
}
