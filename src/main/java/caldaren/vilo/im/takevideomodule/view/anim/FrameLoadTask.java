/*
 * Runnable executed on the loader loop that decodes one frame through ReImageLoader at the view's
 * size, using the options from loadFrame. It then passes the result to showFrame and clears
 * loading so the next tick can request another frame.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

class FrameLoadTask implements Runnable {
    final BitmapFrameController owner;
    final int index;
    final BitmapFactory.Options options;

    FrameLoadTask(BitmapFrameController owner, int index, BitmapFactory.Options options) {
        this.owner = owner;
        this.index = index;
        this.options = options;
    }

    public void run() {
        if (index >= owner.framePaths.length) {
            return;
        }

        Bitmap b = ReImageLoader.getInstance().loadBitmap(CaldaRenUtil.resolveUri(owner.framePaths[index]),
                false, 
                true, 
                owner.getViewWidth(), 
                owner.getViewHeight(), 
                options);

        owner.showFrame(index, b);

        // This is cleared even when the decode returned null, so a frame that failed to load is
        // tried again on a later tick.
        owner.loading = false;
    }
}
