/*
 * Plays a list of image files on an ImageView in a loop, one file per tick, driven by
 * BitmapFileRunnable on the handler. The constructor shows the first file and prepares decode
 * options that reuse one bitmap for later frames; start and stop toggle the flags that the
 * runnable reads.
 */
package caldaren.vilo.im.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class BitmapFileAnimation {
    SoftReference<ImageView> imageView;
    private ArrayList<String> paths = new ArrayList<String>();
    private Bitmap reuseBitmap = null;

    private int index;

    Handler handler = new Handler();

    boolean running;

    boolean scheduled;

    long delayMillis;

    BitmapFactory.Options options;

    public BitmapFileAnimation(ImageView imageView, ArrayList<String> paths, long delayMillis) {
        // Stores the caller's list itself, so later changes to it change the frames; an empty list
        // throws at get(0) below.
        this.paths = paths;
        index = -1;
        this.imageView = new SoftReference<ImageView>(imageView);
        running = false;
        scheduled = false;
        this.delayMillis = delayMillis;
        Bitmap bitmap = BitmapFactory.decodeFile(this.paths.get(0));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // Later decodes write into this bitmap through inBitmap, so frames must fit it; if the
            // first file fails to decode, options stays null and frames decode without reuse.
            reuseBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            options = new BitmapFactory.Options();
            options.inBitmap = reuseBitmap;
            options.inMutable = true;
            options.inSampleSize = 1;
        }
    }

    /**
     * Wraps around: with 2 paths it returns the paths at 0, 1, 0 and so on.
     */
    final String nextPath() {
        index++;
        if (index >= paths.size()) {
            index = 0;
        }
        return paths.get(index);
    }

    public synchronized void start() {
        running = true;
        if (scheduled)
            return;
        BitmapFileRunnable frameRunnable = new BitmapFileRunnable(this);
        handler.post(frameRunnable);
    }

    public synchronized void stop() {
        running = false;
    }
}
