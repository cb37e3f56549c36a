/*
 * Runs one tick of BitmapFileAnimation: it reposts itself after delayMillis, then decodes the next
 * file into the reuse bitmap and shows it, and it stops when the animation is stopped or its view
 * is gone.
 */
package caldaren.vilo.im.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class BitmapFileRunnable implements Runnable {
    final BitmapFileAnimation animation;

    BitmapFileRunnable(BitmapFileAnimation animation) {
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
            String path = animation.nextPath();
            Bitmap bitmap = null;
            try {
                // A file that throws or fails to decode into the reuse bitmap is skipped, and the
                // previous frame stays on screen.
                bitmap = BitmapFactory.decodeFile(path, animation.options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

}
