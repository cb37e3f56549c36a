/*
 * Background step of the frame player. It decodes one frame file through ReImageLoader, using the
 * owner's thumbnail flag and target size, then hands the bitmap and its index back to the owner.
 * The owner then schedules delivery on the UI thread.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import caldaren.vilo.im.util.CaldaRenUtil;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;

class FrameLoadTask implements Runnable {
    final FrameSequencePlayer owner;
    final String path;
    final BitmapFactory.Options options;
    final int index;

    FrameLoadTask(FrameSequencePlayer owner, String path, BitmapFactory.Options options, int index) {
        this.owner = owner;
        this.path = path;
        this.options = options;
        this.index = index;
    }

    @Override
    public void run() {
        // The options may carry the owner's current bitmap for reuse, which the owner sets only
        // when reuse is on and thumbnails are off.
        Bitmap bitmap = ReImageLoader.getInstance().loadBitmap(
                CaldaRenUtil.resolveUri(path), owner.useThumbnail, true, owner.targetWidth, owner.targetHeight, options);
        owner.postFrame(bitmap, index);
    }
}
