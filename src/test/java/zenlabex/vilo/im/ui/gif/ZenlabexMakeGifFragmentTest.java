/*
 * Builds the GIF screen's input from scratch by writing three solid frames into the editor's raw
 * frame cache and having GifMaker encode them. It then shows the screen and samples one pixel of
 * its image view while stepping the main looper, to check that the frames repeat in order. Last,
 * it waits on a wall-clock deadline for the share panel's list to fill.
 */
package zenlabex.vilo.im.ui.gif;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import caldaren.vilo.im.gpuimagemodule.controller.EditManager;
import caldaren.vilo.im.gpuimagemodule.controller.GifMaker;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.solreno.geometry.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.NavigationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GIF screen: once GifMaker has made a GIF from the editor's frame cache, the screen plays those
 * frames over and over at the GIF's rate, with the share panel's targets below.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenlabexMakeGifFragmentTest {

    @Test
    public void playsTheMadeGifInALoopAndShowsTheSharePanel() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.passGuide();
        // The frame cache as the video editor's GIF export leaves it: three solid frames, red,
        // green and blue, at the GIF size.
        GifMaker maker = new EditManager().getGifMaker().setMovieSize(new ImageSize(416, 416));
        // The size is read back from the maker so the buffer matches the size it keeps: 416 x 416
        // x 4 bytes is 692,224 bytes a frame.
        ImageSize size = maker.getMovieSize();
        File cache = new File(MediaFileSystem.getArgbCachePath());
        // Creates the cache's folder so the stream below can create the file.
        cache.getParentFile().mkdirs();
        byte[] frame = new byte[size.width * size.height * 4];
        try (FileOutputStream out = new FileOutputStream(cache)) {
            for (int f = 0; f < 3; f++) {
                // Every pass rewrites all four bytes of each pixel, so the one buffer is reused
                // for each frame with nothing left over from the last.
                for (int p = 0; p < frame.length; p += 4) {
                    frame[p] = (byte) (f == 0 ? 0xff : 0);
                    frame[p + 1] = (byte) (f == 1 ? 0xff : 0);
                    frame[p + 2] = (byte) (f == 2 ? 0xff : 0);
                    frame[p + 3] = (byte) 0xff;
                }
                // The frames go back to back into one file: three of them, 2,076,672 bytes.
                out.write(frame);
            }
        }
        maker.encodeRealGif(10);

        ZenlabexMakeGifFragment screen = new ZenlabexMakeGifFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSky", false);
        // The arguments are set before the screen is shown so it has them when it builds its view.
        screen.setArguments(args);
        NavigationManager.getInstance().showFragment(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ImageView gif = screen.getView().findViewById(R.id.iv_gif_anim);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            shown.add(((BitmapDrawable) gif.getDrawable()).getBitmap().getPixel(5, 5));
            // 10 fps played 1.5 times as fast: a frame every 66 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66));
        }
        // With a period of three, the seven samples read e.g. red, green, blue, red, green, blue,
        // red: three colours, the first two differ, and samples 0 to 3 equal samples 3 to 6.
        assertEquals(3, new java.util.HashSet<>(shown).size());
        assertNotEquals(shown.get(0), shown.get(1));
        assertEquals(shown.subList(0, 4), shown.subList(3, 7));

        long end = System.currentTimeMillis() + 10000;
        RecyclerView targets = screen.getView().findViewById(R.id.more_third_party_content);
        // Each pass runs 100 ms of looper time and sleeps 20 ms of real time so background work
        // can post its results; the loop ends once the list has targets or after 10 s.
        while (targets.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(targets.isShown());
        assertTrue(targets.getAdapter().getItemCount() > 0);
    }
}
