package zenlabex.vilo.im.ui.localmusic.player;

import android.os.Environment;

import caldaren.vilo.im.util.CaldaRenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;

/**
 * The local music list holds the device's MP3s longer than 65 s, their durations read from
 * the MPEG frames after the ID3 tag; a file without frames has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MusicListLoaderTest {
    private static final File MUSIC = new File(Environment.getExternalStorageDirectory(), "Music");

    /** An ID3v2 tag with a title, then silent MPEG-1 layer III 44.1 kHz frames. */
    private static File mp3(String name, int kbps, int bitrateIndex, int frames) throws Exception {
        File file = new File(MUSIC, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("ID3\3\0\0\0\0\0\u0010TIT2\0\0\0\u0006\0\0\0Song".getBytes("ISO-8859-1"));
            byte[] frame = new byte[144 * kbps * 1000 / 44100];
            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0xfb;
            frame[2] = (byte) (bitrateIndex << 4);
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        return file;
    }

    @Test
    public void listsLongMp3sOnly() throws Exception {
        MUSIC.mkdirs();
        File song = mp3("song.mp3", 128, 9, 2527); // 66 s, 1 MB
        mp3("jingle.mp3", 320, 14, 600); // 626 KB but 15.7 s
        mp3("song.wav", 128, 9, 2527);
        ShadowStatFs.registerStats(MUSIC, 10000, 0, 0);

        AtomicReference<List<String>> result = new AtomicReference<>();
        MusicListLoader loader = new MusicListLoader(new ScanListener() {
            public void onScanningChanged(boolean scanning) {
            }

            public void onScanResult(boolean scanning, List<String> paths) {
                if (!scanning) {
                    result.set(paths);
                }
            }
        });
        loader.scan();
        result.set(null);
        loader.rescan();
        for (long end = System.currentTimeMillis() + 20000; result.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(song.getAbsolutePath()), result.get());

        File junk = Files.write(new File(MUSIC, "junk.mp3").toPath(), new byte[70000]).toFile();
        assertEquals(0f, CaldaRenUtil.getMediaDurationMs(junk.getPath()), 0f);
    }
}
