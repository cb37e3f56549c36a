/*
 * Runnable executed on the loader loop that decodes one frame at half the view's width and height,
 * then calls showFrame and clears loading. A path that is not WebP has ReImageLoader's file prefix
 * removed, and that stripped path is written back into framePaths so later loads skip the step.
 * Such a path is decoded by BitmapUtil without the supplied options. A WebP path goes through
 * ReImageLoader with those options, with density scaling turned off first.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import re.vilo.framework.utils.BitmapUtil;

class WebPFrameTask implements Runnable {
    final WebPFrameController owner;
    final int index;
    final BitmapFactory.Options options;

    WebPFrameTask(WebPFrameController owner, int index, BitmapFactory.Options options) {
        this.owner = owner;
        this.index = index;
        this.options = options;
    }

    public void run() {
        if (index >= owner.framePaths.length) {
            return;
        }
        Bitmap b = null;

        if (!owner.isWebp(owner.framePaths[index])) {
            if (owner.framePaths[index].startsWith(ReImageLoader.filePrefix)) {
                owner.framePaths[index] = owner.framePaths[index].replace(ReImageLoader.filePrefix, "");
            }
            b = BitmapUtil.decodeFileOptimized(owner.framePaths[index], owner.getViewWidth() / 2, owner.getViewHeight() / 2);
        } else {
             // When inDensity equals inTargetDensity, BitmapFactory does no density scaling, so
             // the requested half size is what sets the frame's size.
             options.inDensity = options.inTargetDensity;
            b = ReImageLoader.getInstance().loadBitmap(CaldaRenUtil.resolveUri(owner.framePaths[index]),
                    false,
                    true,
                    owner.getViewWidth() / 2,
                    owner.getViewHeight() / 2,
                    options);
        }
        owner.showFrame(index, b);

        // This is cleared even after a failed decode, so the same frame is requested again on a
        // later tick.
        owner.loading = false;
    }
}
