package zenlabex.vilo.im.statistics.yoyo;

import android.app.Application;

import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import re.vilo.framework.ui.BaseApplication;
import stubserver.ContentServer;
import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Statistics events are queued in ObjectBox and the upload thread, once it has the rc4 key from the
 * version file, sends each one to the stand-in statistics server and empties the queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class YoyoStatisticsCoreTest {

    @Test
    public void queuedEventsReachTheStatisticsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Events are queued in ObjectBox, so the store must be initialised before the first
        // report.
        ObjectBoxManager.getInstance().init(app);
        Host.online(app);
        // A baseline, so that only requests made by this test are counted.
        int before = ContentServer.statRequests();

        // Called only to create the agent before anything is reported.
        YoyoStatisticsAgent.getInstance();
        YoyoStatisticsAgent.reportWithPairs(21824, "group", "1");
        YoyoStatisticsAgent.report(21002);

        // Waits up to 30 s of real time, polling every 50 ms; the upload runs on its own thread,
        // not the main looper.
        long end = System.currentTimeMillis() + 30000;
        // The wait continues until both conditions hold: two requests sent and an empty queue. One
        // can be true while the other still lags.
        while ((ContentServer.statRequests() < before + 2
                || ObjectBoxManager.getInstance().getStatisticDao().count() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // At least one request per reported event; the failure message gives how many arrived.
        assertTrue("requests: " + (ContentServer.statRequests() - before), ContentServer.statRequests() >= before + 2);
        assertEquals(0, ObjectBoxManager.getInstance().getStatisticDao().count());
    }
}
