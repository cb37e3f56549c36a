package caldaren.vilo.im.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J28: the editor's ARGB frame cache becomes a GIF, as GifMaker.encodeRealGif asks for it, with
 * frame 0 kept as a still; a GIF over the size cap is scaled down until the smallest try.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ArgbBufferAnimationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File argbCache(int width, int height, int frames) throws Exception {
        File file = tmp.newFile("shootcache.argb");
        byte[] frame = new byte[width * height * 4];
        Random random = new Random(frames);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int f = 0; f < frames; f++) {
                random.nextBytes(frame);
                for (int p = 3; p < frame.length; p += 4) {
                    frame[p] = (byte) 0xff;
                }
                out.write(frame);
            }
            out.write(new byte[10]); // a partial frame at the end is not a frame
        }
        return file;
    }

    private static int[] gifInfo(File gif) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            return new int[] {reader.getNumImages(true), reader.getWidth(0), reader.getHeight(0)};
        } finally {
            reader.dispose();
        }
    }

    @Test
    public void framesBecomeGifAndStill() throws Exception {
        File argb = argbCache(12, 8, 3);
        File gif = new File(tmp.getRoot(), "out/video.gif");
        File still = new File(tmp.getRoot(), "out/video_thumb.jpg");
        gif.getParentFile().mkdirs();
        List<Integer> progress = new ArrayList<>();
        ArgbBufferAnimation animation = new ArgbBufferAnimation(progress::add, argb.getPath(), 12, 8, 100, false);
        animation.generateGif(gif.getPath(), still.getPath(), 1000000L, 15000000L);

        int[] info = gifInfo(gif);
        assertEquals(3, info[0]);
        assertEquals(12, info[1]);
        assertEquals(8, info[2]);
        assertTrue(still.length() > 0);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void gifOverSizeCapKeepsSmallestScaledTry() throws Exception {
        File argb = argbCache(40, 30, 2);
        File gif = new File(tmp.getRoot(), "out/video.gif");
        gif.getParentFile().mkdirs();
        ArgbBufferAnimation animation = new ArgbBufferAnimation(null, argb.getPath(), 40, 30, 100, false);
        // no size can reach 100 bytes: 40x30 -> 32x24 -> 25x19 -> 20x15, and the last one stays
        animation.generateGif(gif.getPath(), new File(tmp.getRoot(), "still.jpg").getPath(), 100L, 100L);

        assertTrue(gif.exists());
        int[] info = gifInfo(gif);
        assertEquals(2, info[0]);
        assertEquals(20, info[1]);
        assertEquals(15, info[2]);
    }
}
