package zenlabex.vilo.im.ui.startguide.update;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import re.vilo.framework.utils.ui.job.JobExecutor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start-up work of the app: the housekeeping jobs that the app's start queues.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoadTaskControllerTest {

    /**
     * Video cache files that no draft names are deleted, the kept names stay; a filter folder over
     * 800 MB loses its oldest effect files until it is under the limit.
     */
    @Test
    public void startTasksDeleteStaleVideoCacheAndOldestFiltersOverTheLimit() throws Exception {
        // The app's own start queued these jobs on empty folders: they end first, as on an earlier
        // start.
        for (long end = System.currentTimeMillis() + 20000; JobExecutor.getInstance().size() > 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        File videos = new File(MediaFileSystem.getVideoDir());
        videos.mkdirs();
        File stale = new File(videos, "stale.mp4");
        // The video cleanup keeps this name; only stale.mp4 must be deleted.
        File kept = new File(videos, "shootcache.yuv");
        assertTrue(stale.createNewFile() && kept.createNewFile());
        File items = new File(TietieFileSystem.ITEMS_DIR);
        items.mkdirs();
        // Sparse files: 1000 MB of effect files, the first one older.
        File oldest = sparse(new File(items, "item_900001"), 1000L);
        File newer = sparse(new File(items, "item_900002"), 2000L);

        PreLoadTaskController.startPreloadTasks();
        long end = System.currentTimeMillis() + 20000;
        // The jobs run in the background; this waits up to 20 s for both deletions.
        while ((stale.exists() || oldest.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(stale.exists());
        assertTrue(kept.exists());
        // 1000 MB is over the 800 MB limit. Dropping the oldest leaves 500 MB, so the newer file
        // stays.
        assertFalse(oldest.exists());
        assertTrue(newer.exists());
        // Removes the 500 MB file so it does not remain for later tests.
        newer.delete();
    }

    private static File sparse(File file, long modified) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength sets the size without writing data, so where sparse files are supported,
            // no real disk space is used.
            raf.setLength(500L * 1024 * 1024);
        }
        // Times 1 s and 2 s after the epoch fix which file is oldest; the assert fails if they
        // cannot be set.
        assertTrue(file.setLastModified(modified));
        return file;
    }
}
