/*
 * Holds one Bitmap reference that callers read and replace through its getter and setter.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap;
    private boolean enabled = true;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
