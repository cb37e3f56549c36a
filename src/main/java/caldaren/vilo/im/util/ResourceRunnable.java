/*
 * Runs one tick of ResourceAnimation: it reposts itself after delayMillis and, while the view is
 * shown, decodes the next resource into the reuse bitmap, falling back to setImageResource when
 * that decode fails. The loop ends when the animation stops or its view is collected.
 */
package caldaren.vilo.im.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import re.vilo.framework.logging.Logger;

class ResourceRunnable implements Runnable {
    final ResourceAnimation animation;

    ResourceRunnable(ResourceAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        ImageView imageView = animation.imageView.get();
        if (!animation.running || imageView == null) {
            animation.scheduled = false;
            return;
        }
        animation.scheduled = true;
        animation.handler.postDelayed(this, animation.delayMillis);
        if (imageView.isShown()) {
            int nextResourceId = animation.nextResourceId();
            Bitmap bmp = null;
            try {
                // Decodes with animation.options, so the pixels land in the reuse bitmap when one
                // is set.
                bmp = BitmapFactory.decodeResource(imageView.getResources(), nextResourceId, animation.options);
            } catch (Exception e) {
                Logger.catchException("FramesSequenceAnimationWithoutImageLoader", e);
            }
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
            } else {
                Logger.catchVerbose("FramesSequenceAnimationWithoutImageLoader", " setImageResource");
                imageView.setImageResource(nextResourceId);
            }
        }
    }

}
