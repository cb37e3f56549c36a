/*
 * Shows the local music screen in a running app, with one generated MP3 in the external Music
 * folder, and follows the whole path. A tap on refresh starts a scan, and the test steps the main
 * looper until the list fills and the scanning tip hides. A tap on the only row must then hand
 * that file's absolute path to the listener exactly once and close the screen.
 */
package zenlabex.vilo.im.ui.localmusic.fragment;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local music screen, shown in the app, scans the device on refresh, lists its music and
 * hands the tapped file to its listener, then closes. (Which files count as music is in
 * player.MusicListLoaderTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicSelectFragmentTest {

    /** An ID3 header, then silent 128 kbps MPEG-1 layer III frames: 2527 of them are 66 s and 1 MB. */
    private static File mp3(File file, int frames) throws Exception {
        // Creates the folder so the file can be written into it.
        file.getParentFile().mkdirs();
        // Each frame is 417 bytes, all zero after its first three, so 2527 frames come to
        // 1,053,759 bytes, plus the ten bytes written before them.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        return file;
    }

    @Test
    public void listsDeviceMusicAndReturnsTheChosenFile() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.passGuide();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        File song = mp3(new File(music, "song.mp3"), 2527);
        // Registers 10000 blocks, none of them free, for StatFs queries on the Music folder.
        ShadowStatFs.registerStats(music, 10000, 0, 0);

        List<String> chosen = new ArrayList<>();
        LocalMusicSelectFragment screen = new LocalMusicSelectFragment();
        // Both callbacks record into one list, so a cancel would show up as an extra entry and
        // fail the size check below.
        screen.selectListener = new SelectListener() {
            @Override
            public void onMusicSelected(String musicPath) {
                chosen.add(musicPath);
            }

            @Override
            public void onCancel() {
                chosen.add("cancel");
            }
        };
        NavigationManager.getInstance().showFragment(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.getView().findViewById(R.id.refresh_icon).performClick();
        ListView list = screen.getView().findViewById(R.id.music_list);
        long end = System.currentTimeMillis() + 20000;
        // The scan runs off the main thread, hence a real-time deadline of 20 s; each pass runs
        // 100 ms of looper time and sleeps 20 ms so the scan can post its results.
        while ((screen.adapter.getCount() == 0 || screen.scanningTip.getVisibility() == View.VISIBLE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, screen.adapter.getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = screen.adapter.getView(0, null, list);
        // The shown name is compared with any .mp3 ending removed, so it passes whether or not the
        // row shows the extension.
        assertEquals("song", ((TextView) row.findViewById(R.id.music_name)).getText().toString().replace(".mp3", ""));

        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(song.getAbsolutePath(), chosen.get(0));
        assertEquals(1, chosen.size());
        assertFalse(NavigationManager.getInstance().isShowing(LocalMusicSelectFragment.class.getSimpleName()));
    }
}
