/*
 * These tests write a raw cache of random opaque ARGB bytes into a temporary folder, build
 * ArgbBufferAnimation over it, and check the result with the JDK's GIF reader or the Robolectric
 * main looper. argbCache and gif share the fixed name shootcache.argb in that folder, so a test
 * must write the cache before it asks for a GIF. The looper tests move the clock by hand, so frame
 * changes fall at known times.
 */
package caldaren.vilo.im.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.sticker.StickerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's ARGB frame cache becomes a GIF as GifMaker.encodeRealGif asks for it, with
 * frame 0 kept as a still; a GIF over the size cap ends at the smallest scaled try; the GIF
 * screen loops the frames; a sticker's frame loop ends when it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ArgbBufferAnimationTest {
    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Frames of random opaque pixels, then a partial frame that does not count. */
    private String argbCache(int width, int height, int frames) throws Exception {
        // Four bytes per pixel: 12x8 with 3 frames gives 1152 bytes, and the 10 bytes over that
        // make the partial frame.
        byte[] data = new byte[width * height * 4 * frames + 10];
        // Seeded with the frame count, so each layout gets the same bytes on every run.
        new Random(frames).nextBytes(data);
        // Sets every fourth byte, from index 3 on, to 0xff, which makes the pixels opaque.
        for (int p = 3; p < data.length; p += 4) {
            data[p] = (byte) 0xff;
        }
        // Returns the path, which the looping test hands to the animation.
        return Files.write(new File(tmp.getRoot(), "shootcache.argb").toPath(), data).toString();
    }

    /** "[frames, width, height]" of the GIF made from the cache beside file */
    private static String gif(File file, int width, int height, long cap) throws Exception {
        ArgbBufferAnimation animation = new ArgbBufferAnimation(null, file.getParent() + "/shootcache.argb", width, height, 100, false);
        // The thumbnail goes beside the GIF, where framesBecomeGifAndStill looks for it.
        animation.generateGif(file.getPath(), file.getParent() + "/video_thumb.jpg", 1000000L, cap);
        // Uses the first GIF reader the JDK offers; getNumImages(true) scans the whole file to
        // count its frames.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(file));
        // Built as a string such as "[3, 12, 8]", so one assertion checks the count and both
        // sizes.
        return Arrays.toString(new int[] {reader.getNumImages(true), reader.getWidth(0), reader.getHeight(0)});
    }

    @Test
    public void framesBecomeGifAndStill() throws Exception {
        argbCache(12, 8, 3);
        File out = new File(tmp.getRoot(), "video.gif");
        // Under this cap the GIF keeps all three frames at full size.
        assertEquals("[3, 12, 8]", gif(out, 12, 8, 15000000L));
        // The still from frame 0 must exist and not be empty.
        assertTrue(new File(tmp.getRoot(), "video_thumb.jpg").length() > 0);
    }

    @Test
    public void gifOverSizeCapKeepsSmallestScaledTry() throws Exception {
        // Two frames of 40x30 set the starting size for the scaled tries.
        argbCache(40, 30, 2);
        // no size reaches 100 bytes: 40x30 -> 32x24 -> 25x19 -> 20x15, and the last one stays
        assertEquals("[2, 20, 15]", gif(new File(tmp.getRoot(), "video.gif"), 40, 30, 100L));
    }

    @Test
    public void gifScreenLoopsFrames() throws Exception {
        // A set-up activity hosts the view, so the animation draws into an attached view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        // Three frames of 4x2, shown 100 at a time.
        ArgbBufferAnimation animation = new ArgbBufferAnimation(view, argbCache(4, 2, 3), 4, 2, 100);
        List<Integer> shown = new ArrayList<>();
        animation.start();
        for (int i = 0; i < 4; i++) {
            // The first read is at time 0 and each later one comes 100 ms on, so the fourth read
            // wraps back to frame 0.
            shadowOf(Looper.getMainLooper()).idleFor(i == 0 ? 0 : 100, TimeUnit.MILLISECONDS);
            // The top-left pixel stands as that frame's fingerprint.
            shown.add(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
        }
        animation.release();
        assertNotEquals(shown.get(0), shown.get(1));
        assertNotEquals(shown.get(1), shown.get(2));
        // The wrap shows the frames loop.
        assertEquals(shown.get(0), shown.get(3));
    }

    @Test
    public void stickerFramesStopWhenStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        ResourceAnimation animation = StickerManager.getInstance().createStickerView(view);
        animation.start();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Stopped after 100 ms of play.
        animation.stop();
        Drawable shown = view.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The same drawable a second later means no frame was shown after the stop.
        assertSame(shown, view.getDrawable());
    }
}
