package zenlabex.vilo.im.ui.camera;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import caldaren.vilo.im.tietiedatamodule.filter.TietieDownloadManager;
import com.vallaria.common.camera.CameraProvider;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the camera screen's tests share: the app started on a host with cameras, a home pack opened
 * by taps, and the app left with its camera closed.
 */
public final class CameraScreen {
    /**
     * Set by start() and read by top(); it stays on the last started activity until start() runs
     * again.
     */
    private static MainActivity activity;

    private CameraScreen() {
    }

    /** Starts the app on a host with a back and a front camera, once its catalogue cache is ready. */
    public static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = AppRun.start();
        activity = controller.get();
        // Five seconds of main looper time (10 steps of 500 ms) before the cache check begins.
        idle(10);
        assertTrue(await(() -> TietieDownloadManager.cacheReady));
        return controller;
    }

    /**
     * Ends a test begun by start(): pauses and stops the activity, then waits for the camera to
     * close.
     */
    public static void leave(ActivityController<MainActivity> controller) throws InterruptedException {
        // The screens stop listening to the bus and the camera; the activity's destroy ends the process.
        controller.pause().stop();
        // The camera closes on its own threads: once closed, it is not carried into the next test.
        assertTrue(await(() -> !CameraProvider.getInstance().isPreviewStarted()));
    }

    /** Home's pack of the given group, opened by taps on home's carousel and its round button. */
    public static void open(int groupId) throws InterruptedException {
        AppRun.openFromHome(groupId, TakeZenlabexFragment.class);
        // The camera opens on its own thread; the screen then takes its open event.
        assertTrue(await(() -> CameraProvider.getInstance().isPreviewStarted()));
        // Half a second more so the screen can take the camera's open event.
        idle(1);
    }

    /** Runs the main looper in real time until the condition holds, for up to 30 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The 30 s deadline is wall-clock time. The condition is read once more after the loop, so
        // one that becomes true on the last step still passes.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advancing the looper runs the main-thread work, and the sleep gives the camera's own
            // threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Each step moves the main looper's clock 500 ms; idle(10) is 5 s, and zero or less does
     * nothing.
     */
    public static void idle(int halfSeconds) {
        for (int i = 0; i < halfSeconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The last shown page of the activity that start() began. */
    public static Fragment top() {
        return AppRun.top(activity);
    }

    public static View view(int id) {
        // top() must already have its view; findViewById looks only inside the last shown page.
        return top().getView().findViewById(id);
    }
}
