/*
 * Runs item downloads through TieDownloadManager against the Host server under Robolectric, with
 * ObjectBox and Wi-Fi set up first. setUp registers two listeners in order: one that unregisters
 * itself on completion and one that records each completion or error as a string in events. Each
 * test requests a download, then awaitEvents pumps the main looper until the recorder has heard
 * enough, and the test checks the event strings, the unzipped files and the stored status.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import android.app.Application;

import android.os.Looper;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.filter.TietieJsonParser;
import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateChecker;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import com.liulishuo.filedownloader.FileDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import re.vilo.framework.ui.BaseApplication;
import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Item downloads through the served FileDownloader from the stand-in server, on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TieDownloadManagerTest {
    /**
     * Listener callbacks add to this list while the test thread reads its size; a copy-on-write
     * list lets both happen without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ObjectBox must be ready before any download stores a status or a test reads one back.
        ObjectBoxManager.getInstance().init(app);
        Host.online(app);
        // A listener that stops listening in its own callback, as HomeConfigDownloader does, before
        // the one that records: the later listeners are still told.
        TieDownloadManager.addListener(new QuietListener() {
            @Override
            public void onComplete(DownloadTaskInfo info) {
                TieDownloadManager.removeListener(this);
            }
        });
        TieDownloadManager.addListener(new QuietListener() {
            @Override
            public void onComplete(DownloadTaskInfo info) {
                // Strings take the form the tests compare against, such as "complete 101" or
                // "error 102 4", where the last part is the exception's code.
                events.add("complete " + info.item.getItem_id());
            }

            @Override
            public void onError(DownloadTaskInfo info, TieException e) {
                events.add("error " + info.item.getItem_id() + " " + e.getCode());
            }
        });
    }

    /** Hears only what a test's listener overrides. */
    private static class QuietListener extends TieDownloadListener {
        @Override
        public void onComplete(DownloadTaskInfo info) {
        }

        @Override
        public void onError(DownloadTaskInfo info, TieException e) {
        }

        @Override
        public void onStart(DownloadTaskInfo info) {
        }

        @Override
        public void onProgress(DownloadTaskInfo info, float progress) {
        }

        @Override
        public void onStatistics(DownloadTaskInfo info) {
        }
    }

    @Test
    public void itemZipIsUnzippedIntoItsFolderAndStoredAsDownloaded() throws Exception {
        TieTieItem2 item = serverItem(0);
        TieDownloadManager.requestDownload(item, 2);
        // If nothing arrives within the wait, the following equality check fails and shows the
        // events actually heard, such as "[]".
        awaitEvents(1);
        assertEquals("[complete 101]", events.toString());
        String dir = TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version());
        assertTrue(new File(dir, "images/lut.png").isFile());
        // After unzipping, the downloaded zip is expected to be gone from its zip path.
        assertFalse(new File(TietieFileSystem.getZipPath(item.getItemUrl())).exists());
        assertEquals(1, storedStatus(101).mDownStatus);
    }

    @Test
    public void missingZipReportsAnErrorAndStaysToDownload() throws Exception {
        TieTieItem2 missing = serverItem(1);
        // The URL keeps item 102's id and version but points at a file the server does not serve,
        // so the download itself fails.
        missing.setItem_url(missing.getItem_url().replace("102.zip", "missing.zip"));
        TieDownloadManager.requestDownload(missing, 2);
        awaitEvents(1);
        assertEquals("[error 102 4]", events.toString());
        assertEquals(2, storedStatus(102).mDownStatus);
    }

    /** The item as the catalogue sync gets it: from group 1's item list on the server. */
    private static TieTieItem2 serverItem(int index) {
        // This is the path for group 1's item list at data version 3; it is downloaded there and
        // then parsed from the same path.
        String path = TietieFileSystem.getInstance().getItemVersionDir(1, 3);
        assertTrue(TietieUpdateChecker.downloadItemJson(1, path, 3));
        // Index 0 is item 101 and index 1 is item 102, in the order the server's list gives them.
        TieTieItem2 item = TietieJsonParser.getInstance().parseItems(path).get(index);
        // A fresh status keyed by group and item id is attached, and the manager stores it;
        // storedStatus later finds it by item id.
        item.setTietieItemStatus(new TietieItemStatus(item.getGroup_id(), item.getItem_id()));
        return item;
    }

    private static TietieItemStatus storedStatus(int itemId) {
        for (TietieItemStatus status : TieTieTaskManager.getStatuses()) {
            if (status.getItemId() == itemId) {
                return status;
            }
        }
        // An unmatched id fails the test with that id instead of returning null and failing later.
        throw new AssertionError("no stored status for item " + itemId);
    }

    private void awaitEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks the manager posted to it, and the sleep gives
            // background download threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
