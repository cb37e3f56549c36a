/*
 * Receives each bitmap that the frame player delivers as the current frame.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.graphics.Bitmap;

public interface FrameListener {
    void onFrame(Bitmap frame);
}
