/*
 * Plays drawable resources on an ImageView at a given frame rate, driven by ResourceRunnable. The
 * constructor shows the first resource and builds a bitmap sized like its decoded form, which the
 * decode options reuse so each frame overwrites it instead of allocating. start and stop set the
 * flags that the runnable checks.
 */
package caldaren.vilo.im.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class ResourceAnimation {
    SoftReference<ImageView> imageView;
    private int[] resourceIds;
    private Bitmap reuseBitmap = null;

    private int index;

    Handler handler = new Handler();

    boolean running;

    boolean scheduled;

    int delayMillis;

    BitmapFactory.Options options;

    public ResourceAnimation(ImageView imageView, int[] resourceIds, int fps) {
        this.resourceIds = resourceIds;
        index = -1;
        this.imageView = new SoftReference<ImageView>(imageView);
        running = false;
        scheduled = false;
        // Integer division: 24 fps gives 41 ms, and 0 fps throws ArithmeticException.
        delayMillis = 1000 / fps;
        imageView.setImageResource(this.resourceIds[0]);
        reuseBitmap = createReuseableBitmap(BaseApplication.getInstance().getResources(), this.resourceIds[0]);
        options = new BitmapFactory.Options();
        // A null reuse bitmap, as returned on older API levels, leaves inBitmap unset, so frames
        // decode normally.
        options.inBitmap = reuseBitmap;
        options.inMutable = true;
        options.inSampleSize = 1;
    }

    /**
     * Creates an empty mutable bitmap sized like the decoded resource, for reuse as inBitmap.
     */
    private Bitmap createReuseableBitmap(Resources resources, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size and densities, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);

        options.inSampleSize = 1;
        // On API 11 and below null is returned and no reuse bitmap is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
            // Matches decodeResource's upscaling: a 100x100 image from a 160 dpi folder on a 480
            // dpi screen gives 3.0 and 300x300. A multiplier at or below 1.0 keeps the raw size.
            float multiplier = options.inTargetDensity * 1.0f / options.inDensity;
            int realWidth = options.outWidth;
            int realHeight = options.outHeight;
            if (multiplier > 1.0f) {
                realWidth = (int) (options.outWidth * multiplier);
                realHeight = (int) (options.outHeight * multiplier);
            }
            Logger.catchError("Robin_test", "realWidth: " + realWidth + " realHeight:" + realHeight + "  op w:"
                    + options.outWidth + " oph:" + options.outHeight);
            Bitmap b = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Wraps around: with 3 ids it returns the ids at 0, 1, 2, 0 and so on.
     */
    final int nextResourceId() {
        index++;
        if (index >= resourceIds.length) {
            index = 0;
        }
        return resourceIds[index];
    }

    public synchronized void start() {
        running = true;
        if (scheduled)
            return;
        // Set before posting, so a second start before the first tick does not post another
        // runnable.
        scheduled = true;
        ResourceRunnable frameRunnable = new ResourceRunnable(this);
        handler.post(frameRunnable);
    }

    public synchronized void stop() {
        running = false;
    }
}
