/*
 * Tests the static EventBus with a subscriber whose two handlers differ in name and parameter
 * type. onEvent takes a CharSequence and is expected to run on the thread that posts.
 * onEventMainThread takes an Integer and is expected to run later, on the main looper. Events are
 * posted from worker threads, and the Robolectric main looper is idled by hand, so main-thread
 * deliveries happen at a point the test chooses. Each test unregisters its subscriber in finally,
 * because the bus is static and would otherwise keep it across tests.
 */
package re.vilo.framework.event;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EventBusTest {

    /**
     * Records each delivered event together with the thread it ran on, so a test can check both
     * what arrived and where it ran; the lists are read only after the worker has been joined or
     * the looper idled.
     */
    public static class Subscriber {
        final List<Object> posted = new ArrayList<>();
        final List<Thread> postedThreads = new ArrayList<>();
        final List<Object> onMain = new ArrayList<>();
        final List<Thread> mainThreads = new ArrayList<>();

        public void onEvent(CharSequence event) {
            posted.add(event);
            postedThreads.add(Thread.currentThread());
        }

        public void onEventMainThread(Integer event) {
            onMain.add(event);
            mainThreads.add(Thread.currentThread());
        }
    }

    /**
     * Posts from a fresh thread and joins it, so any handler that the bus runs on the posting
     * thread has finished before this returns.
     */
    private static void postFromWorker(final Object event) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.post(event);
            }
        });
        worker.start();
        worker.join();
    }

    @Test
    public void deliversOnPostingAndMainThreadsUntilUnregistered() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.register(subscriber);
        try {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A String reaches the handler of its interface CharSequence.
                    EventBus.post("picture saved");
                    // An Integer matches only onEventMainThread(Integer), so 7 goes to onMain and
                    // never to posted.
                    EventBus.post(7);
                }
            });
            worker.start();
            worker.join();

            assertEquals(1, subscriber.posted.size());
            assertEquals("picture saved", subscriber.posted.get(0));
            // The posting-thread handler ran on the worker itself, not on some other thread.
            assertSame(worker, subscriber.postedThreads.get(0));
            // The main-thread handler waits for the main looper.
            assertTrue(subscriber.onMain.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, subscriber.onMain.size());
            assertEquals(7, subscriber.onMain.get(0));
            assertSame(Looper.getMainLooper().getThread(), subscriber.mainThreads.get(0));

            // A main-thread delivery still queued when the subscriber leaves is dropped.
            postFromWorker(8);
        } finally {
            EventBus.unregister(subscriber);
        }
        // After unregistering, neither this String nor the 8 still queued for the main looper may
        // reach the subscriber, so both counts below stay at 1.
        postFromWorker("after unregister");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.posted.size());
        assertEquals(1, subscriber.onMain.size());
    }

    @Test
    public void stickyEventReachesLaterSubscriber() {
        // Two sticky Integers in a row: only the latest, 4, is expected to be kept and handed to a
        // subscriber that registers afterwards, and 3 is never delivered.
        EventBus.postSticky(3);
        EventBus.postSticky(4);
        Subscriber subscriber = new Subscriber();
        EventBus.registerSticky(subscriber);
        try {
            // The sticky Integer goes to the main-thread handler, so it arrives only once the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, subscriber.onMain.size());
            assertEquals(4, subscriber.onMain.get(0));
        } finally {
            EventBus.unregister(subscriber);
        }
    }
}
