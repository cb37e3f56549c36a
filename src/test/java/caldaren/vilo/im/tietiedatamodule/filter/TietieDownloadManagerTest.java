package caldaren.vilo.im.tietiedatamodule.filter;

import android.app.Application;

import android.os.Looper;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;
import caldaren.vilo.im.tietiedatamodule.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import re.vilo.framework.ui.BaseApplication;
import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First run on Wi-Fi against the stand-in server: the data version check finds version 3, the
 * groups and each group's items are fetched, the merge that home starts stores them, and the
 * server's home config is stored once the item it names is downloaded. A second start with the same
 * data version downloads nothing; against stored data of an older version, the groups that
 * changed are fetched again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TietieDownloadManagerTest {

    @Test
    public void firstRunStoresServerGroupsItemsAndHomeConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The database and Host.online come before init, so the version check and its downloads
        // have a store to write to.
        ObjectBoxManager.getInstance().init(app);
        Host.online(app);

        TietieDownloadManager.getInstance().init();
        // Polls for up to 30 s. Idling the main looper runs posted callbacks, and the sleep gives
        // background threads time.
        long end = System.currentTimeMillis() + 30000;
        while (!(TieTieFilterManager.isAllDownload && TietieDownloadManager.cacheReady) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, TieTieFilterManager.getInstance().serverVersion);
        assertTrue("item lists downloaded", TieTieFilterManager.isAllDownload);

        // Nothing is stored until this merge runs, so the database checks wait for isDbWritten.
        TieTieFilterManager.getInstance().beginMergeIfNeeded(null);
        end = System.currentTimeMillis() + 30000;
        while (!TieTieFilterManager.isDbWritten && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        List<Integer> groupIds = new ArrayList<>();
        for (TietieGroup group : TieTieTaskManager.getGroups()) {
            groupIds.add(group.getGroup_id());
        }
        assertTrue(groupIds.toString(), groupIds.contains(1) && groupIds.contains(2));
        assertEquals("[101, 102]", itemIds(TieTieTaskManager.getItemsByType(1)));
        assertEquals("[201]", itemIds(TieTieTaskManager.getItemsByType(2)));
        // After the merge, the stored data version equals the server's 3.
        assertEquals(3L, Prefs.getLong("filter_store_version", 0L).longValue());

        // Home's packs name an item each (the first, item 101 of group 1): they are downloaded, then
        // the configs are stored.
        end = System.currentTimeMillis() + 30000;
        // Configs are stored only once the item they name has downloaded, so the wait is on a
        // non-empty table.
        while (ObjectBoxManager.getInstance().getHomeConfigDao().getAll().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<HomeConfigInfo> home = ObjectBoxManager.getInstance().getHomeConfigDao().getAll();
        assertEquals(8, home.size());
        assertEquals("1,group:1,item:101", home.get(0).getUrl());
        assertTrue(new File(TietieFileSystem.getItemDirPath(101, 3), "images/lut.png").isFile());

        // A second start against the same data version 3 downloads no item list again.
        File itemList = new File(TietieFileSystem.getInstance().getItemVersionDir(1, 3));
        // The item list is deleted first, so any download would bring it back. Its absence then
        // proves nothing was fetched.
        assertTrue(itemList.delete());
        // Set to true so that only the version check can turn it false again.
        TieTieFilterManager.isNeedUpdate = true;
        awaitVersionCheck();
        assertFalse(TieTieFilterManager.isNeedUpdate);
        assertFalse(itemList.exists());

        // Stored data of version 2, where group 1 was at version 2, against the server's 3 with
        // group 1 at version 3: group 1's item list comes again, unchanged group 2's does not.
        File otherList = new File(TietieFileSystem.getInstance().getItemVersionDir(2, 3));
        assertTrue(otherList.delete());
        // Pretends the stored data is at version 2 while the server stays at 3.
        Prefs.putLong("filter_store_version", 2L);
        List<TietieGroup> stored = TieTieTaskManager.getGroups();
        for (TietieGroup group : stored) {
            if (group.getGroup_id() == 1) {
                group.setGroup_version(2);
            }
        }
        // Stores the groups again with group 1 back at version 2, so it differs from the server's
        // 3 and group 2 does not.
        TieTieTaskManager.addGroups(stored);
        // Reset so that the wait below ends only after this new download.
        TieTieFilterManager.isAllDownload = false;
        awaitVersionCheck();
        assertTrue(TieTieFilterManager.isNeedUpdate);
        end = System.currentTimeMillis() + 30000;
        while (!TieTieFilterManager.isAllDownload && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Group 1's list is back and group 2's deleted one stays gone: only the changed group was
        // fetched.
        assertTrue(itemList.isFile());
        assertFalse(otherList.exists());
    }

    /**
     * A home pack's picture that the server does not have fails to download; the downloader is idle
     * again afterwards, so the home update waiting on it can finish.
     */
    @Test
    public void failedHomeDownloadLeavesTheDownloaderIdle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObjectBoxManager.getInstance().init(app);
        Host.online(app);
        // the stored configs, as prepare reads them on a start that is not an install or update
        HomeConfigManager.getInstance().localConfigs = ObjectBoxManager.getInstance().getHomeConfigDao().getAll();
        HomeConfigDownloader.getInstance().addTask(new HomeConfigInfo(),
                "http://data.mediaapp.example/sticker/2017/2016/v10/android/images/gone.png", 2);
        long end = System.currentTimeMillis() + 10000;
        while (!HomeConfigDownloader.getInstance().isIdle() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserted again after the loop, since the loop ends silently on timeout.
        assertTrue(HomeConfigDownloader.getInstance().isIdle());
    }

    /** Starts the sync again and waits until its version check has compared the versions. */
    private static void awaitVersionCheck() throws InterruptedException {
        TieTieFilterManager manager = TieTieFilterManager.getInstance();
        // -1 marks "not yet checked". The wait below ends once the server's 3 is read and the
        // current version is set.
        manager.serverVersion = -1;
        manager.currentVersion = -1;
        TietieDownloadManager.getInstance().init();
        long end = System.currentTimeMillis() + 30000;
        while ((manager.serverVersion != 3 || manager.currentVersion == -1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A short grace period after the versions are set, before the caller reads the flags the
        // check sets.
        Thread.sleep(200);
    }

    private static String itemIds(List<TieTieItem2> items) {
        List<Integer> ids = new ArrayList<>();
        for (TieTieItem2 item : items) {
            ids.add(item.getItem_id());
        }
        // Sorted, so the comparison does not depend on storage order.
        Collections.sort(ids);
        return ids.toString();
    }
}
