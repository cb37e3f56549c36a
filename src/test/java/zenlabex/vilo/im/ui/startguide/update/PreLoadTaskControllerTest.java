package zenlabex.vilo.im.ui.startguide.update;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import stubserver.Host;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.camera.dialog.UpdateVersionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up work of the app: the housekeeping jobs that the app's start queues, and the update
 * prompt that a normal start shows when the version file names a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoadTaskControllerTest {

    /**
     * Video cache files that no draft names are deleted, the kept names stay; a filter folder over
     * 800 MB loses its oldest effect files until it is under the limit.
     */
    @Test
    public void startTasksDeleteStaleVideoCacheAndOldestFiltersOverTheLimit() throws Exception {
        File videos = new File(MediaFileSystem.getVideoDir());
        videos.mkdirs();
        File stale = new File(videos, "stale.mp4");
        File kept = new File(videos, "shootcache.yuv");
        assertTrue(stale.createNewFile() && kept.createNewFile());
        File items = new File(TietieFileSystem.ITEMS_DIR);
        items.mkdirs();
        // Sparse files: 1000 MB of effect files, the first one older.
        File oldest = sparse(new File(items, "item_900001"), 1000L);
        File newer = sparse(new File(items, "item_900002"), 2000L);

        PreLoadTaskController.startPreloadTasks();
        long end = System.currentTimeMillis() + 20000;
        while ((stale.exists() || oldest.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(stale.exists());
        assertTrue(kept.exists());
        assertFalse(oldest.exists());
        assertTrue(newer.exists());
        newer.delete();
    }

    @Test
    public void normalStartPromptsForTheNewerVersion() throws Exception {
        Host.online(RuntimeEnvironment.getApplication());
        ZenlabexApp.setInstallType(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (!(ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog: " + dialog, dialog instanceof UpdateVersionDialog && dialog.isShowing());
        assertEquals("A new version is out.", ((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString());
        // "1.0" is stored as announced, so the next start does not prompt again.
        assertEquals(1000000, HomeFilterBase.getInt("last_update_version", 0));
    }

    private static File sparse(File file, long modified) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(500L * 1024 * 1024);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }
}
