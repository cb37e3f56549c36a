/*
 * Two tests on the app's database tables. The first registers the app's helper with
 * DataBaseManager, then drives DraftDao both directly and through DraftManager, and checks which
 * rows remain. The second sets the manager up, writes cached answers through DataCache, and waits
 * for DatabaseExecutor's queue to empty before counting CacheTable rows. Text is a minimal
 * CacheableObject whose cached form is its own string.
 */
package re.vilo.framework.database.table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import caldaren.vilo.im.takevideomodule.draft.DraftManager;
import caldaren.vilo.im.takevideomodule.draft.dao.DraftDao;
import caldaren.vilo.im.takevideomodule.draft.model.DraftItem;
import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.network.http.cache.CacheEntry;
import re.vilo.framework.network.http.cache.CacheableObject;
import re.vilo.framework.network.http.cache.DataCache;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;
import zenlabex.vilo.im.db.ZenlabexDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The draft table on the app's database helper, registered as the application start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseTableTest {

    /**
     * Only the media name and res are set, since the test checks nothing else.
     */
    private static DraftItem draft(String name, String res) {
        DraftItem item = new DraftItem();
        item.setMediaName(name);
        item.setRes(res);
        return item;
    }

    @Test
    public void insertQueryUpdateDeleteRoundTrip() {
        // The helper must be registered before any of its tables can be found.
        DataBaseManager.getInstance().registerDatabase(new ZenlabexDatabaseHelper(RuntimeEnvironment.getApplication()));
        // The table is looked up by its class among those of every registered database.
        DraftDao dao = DataBaseManager.getInstance().getTableFromAll(DraftDao.class);
        assertNotNull(dao);
        assertTrue(dao.isCreated());

        // Both media names are new, so both saves report true.
        assertTrue(DraftManager.getInstance().saveDraft(draft("a.mp4", "r1")));
        assertTrue(DraftManager.getInstance().saveDraft(draft("b.mp4", "r2")));
        // A second draft of the same media replaces the first one's row.
        assertFalse(DraftManager.getInstance().saveDraft(draft("a.mp4", "r3")));
        // A plain insert of a taken media name breaks the UNIQUE column and reports -1.
        assertEquals(-1L, dao.insert(draft("b.mp4", "r4")));

        // Three saves of two media names leave two rows.
        List<DraftItem> all = DraftManager.getInstance().queryAllDrafts();
        assertEquals(2, all.size());
        List<DraftItem> a = dao.queryByMediaName("a.mp4");
        assertEquals(1, a.size());
        // The row for a.mp4 holds r3, so the second save replaced it.
        assertEquals("r3", a.get(0).getRes());

        // The delete returns the number of rows matched, here 1.
        assertEquals(1, dao.delete(DraftDao.colDraftMediaName + "=?", new String[]{"a.mp4"}));
        all = dao.queryAll();
        assertEquals(1, all.size());
        assertEquals("b.mp4", all.get(0).getMediaName());
        // The row for b.mp4 still holds r2: the failed insert of r4 changed nothing.
        assertEquals("r2", all.get(0).getRes());
    }

    /** Eleven cached answers read back: the update job that this schedules keeps their rows. */
    @Test
    public void cachedRowsStayAfterTheirUseIsRecorded() throws Exception {
        DataBaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        DataCache cache = DataCache.getInstance(RuntimeEnvironment.getApplication());
        // Each answer is written and then read back once.
        for (int i = 0; i < 11; i++) {
            cache.putData("key" + i, new Text("v" + i), 60000);
            cache.getData("key" + i, new CacheEntry(new Text("")));
        }
        // Polls every 50 ms until the executor's queue is empty or 10 s have passed.
        for (long end = System.currentTimeMillis() + 10000; DatabaseExecutor.getInstance().size() > 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // A short extra wait after the queue empties, before the rows are counted.
        Thread.sleep(200);
        // All 11 rows remain.
        assertEquals(11, DataBaseManager.getInstance().getTableFromAll(CacheTable.class).queryAll().size());
    }

    private static class Text implements CacheableObject {
        final String text;

        Text(String text) {
            this.text = text;
        }

        public boolean isCacheable() {
            return true;
        }

        public long calculateMemSize() {
            // The size is the text length, so "v10" counts as 3.
            return text.length();
        }

        public String buildCacheData() {
            return text;
        }

        public CacheableObject parseCacheData(String data) {
            // Rebuilds the object from its stored string.
            return new Text(data);
        }
    }
}
