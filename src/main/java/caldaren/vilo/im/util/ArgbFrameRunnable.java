/*
 * Runs one tick of ArgbBufferAnimation playback: it reposts itself on the animation's handler and
 * draws the next frame, and it ends the loop once the animation stops or its view is collected.
 */
package caldaren.vilo.im.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import re.vilo.framework.logging.Logger;

class ArgbFrameRunnable implements Runnable {
    final ArgbBufferAnimation animation;

    ArgbFrameRunnable(ArgbBufferAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        try {
            ImageView imageView = animation.imageView.get();

            if (!animation.running || imageView == null) {
                animation.scheduled = false;
                return;
            }
            animation.scheduled = true;
            // Reposted before decoding, so a failing decode does not end the loop; the exception
            // is caught below and the next tick still runs.
            animation.handler.postDelayed(this, animation.delayMillis);

            // While the view is hidden no decode happens and the frame index does not advance.
            if (imageView.isShown()) {
                Bitmap bmp = animation.decodeFrame(animation.buffer, animation.nextFrameIndex());
                if (bmp != null) {
                    imageView.setImageBitmap(bmp);
                }
            }
        } catch (Exception e) {
            Logger.catchException("FramesSequenceAnimationWithARGBBuffer", e);
        }
    }
}
