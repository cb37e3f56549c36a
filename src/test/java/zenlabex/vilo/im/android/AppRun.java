package zenlabex.vilo.im.android;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import re.vilo.framework.ui.NavigationFragment;
import stubserver.Host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests' start of the app as a user meets it: the host online (stubserver.Host), then MainActivity;
 * the main looper runs in step with real time, so server replies and the app's timers interleave
 * as on a phone.
 */
public final class AppRun {
    private AppRun() {
    }

    public static ActivityController<MainActivity> start() throws Exception {
        Host.online(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static NavigationFragment top() {
        return NavigationManager.getInstance().getPopNavigator().getTopFragment();
    }

    /**
     * Runs until the page on top is of the given class and shown, and laid out.
     */
    public static <T extends NavigationFragment> T until(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (type.isInstance(top()) && top().isResumed()) {
                run(100);
                return type.cast(top());
            }
            run(50);
        }
        fail("expected " + type.getSimpleName() + " on top, was " + top());
        return null;
    }

    /**
     * Taps until the page of the given class is on top, as a user taps again: the app's click
     * gates (CaldaRenUtil.isClickAllowed*) keep the time of the last tap in statics that outlive a
     * test in the same sandbox, while the clock starts again.
     */
    public static <T extends NavigationFragment> T tapUntil(Runnable tap, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(top()); i++) {
            tap.run();
            run(500);
        }
        return until(type);
    }
}
