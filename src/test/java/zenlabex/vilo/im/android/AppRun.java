package zenlabex.vilo.im.android;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import re.vilo.framework.ui.NavigationFragment;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.home.HomeDataSource;
import zenlabex.vilo.im.ui.home.HomeFragment;
import zenlabex.vilo.im.ui.setting.StartGuideFragment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests' start of the app as a user meets it: MainActivity, on a host that was online before the
 * app was created (stubserver.PhoneApp), and on a new install the start guide passed; the main
 * looper runs in step with real time, so server replies and the app's timers interleave as on a
 * phone.
 */
public final class AppRun {
    /**
     * The controller of the latest start(); openFromHome pauses and resumes it, so start() must
     * run first.
     */
    private static ActivityController<MainActivity> controller;

    private AppRun() {
    }

    public static ActivityController<MainActivity> start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        passGuide();
        return controller;
    }

    /**
     * The guide that a new install shows over home: the user pages to its end and taps "Start now".
     * A test class runs in one process, so only its first start is a new install (the app's
     * preferences stay in a static), and the later ones go straight home.
     */
    public static HomeFragment passGuide() throws InterruptedException {
        // The guide shows only while the first-run flag is true; on later starts this goes
        // straight to waiting for home.
        if (HomeFilterBase.getBoolean("is_app_first_run", false)) {
            ViewPager pager = until(StartGuideFragment.class).getView().findViewById(R.id.view_pager);
            // Jumps to the last page, where "Start now" is.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            run(500);
            // Pages are found by a tag equal to their position.
            pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.start_now).performClick();
        }
        return until(HomeFragment.class);
    }

    /**
     * After start(): opens the home pack of the given group as a user does and runs until the
     * screen of the given class is on top. Home shows the server's packs once the start has stored
     * them (where the start page's timeout led home before that, or before all were stored, when
     * the user comes back to it); the carousel's cards are tapped, each scrolling to the tapped one,
     * until the pack is the selected one; then the round button is pressed.
     */
    public static <T extends NavigationFragment> T openFromHome(int groupId, Class<T> screen) throws InterruptedException {
        View home = until(HomeFragment.class).getView();
        RecyclerView carousel = home.findViewById(R.id.recycler);
        View button = home.findViewById(R.id.circular);
        int target = -1;
        // Up to 20 rounds of 500 ms. A pack is matched only once the carousel has children and its
        // adapter holds as many items as there are stored packs.
        for (int i = 0; i < 20 && target < 0; i++) {
            // the pack, once home shows all the packs stored so far
            List<HomeConfigInfo> packs = new HomeDataSource().getHomeConfigList();
            for (int p = 0; p < packs.size() && carousel.getChildCount() > 0 && carousel.getAdapter().getItemCount() == packs.size(); p++) {
                // Element 1 of parseUrl() is the group compared; the last matching index wins.
                target = packs.get(p).parseUrl()[1] == groupId ? p : target;
            }
            if (target < 0) {
                run(500);
                // Leaving and coming back, as a user would, so home shows the packs stored since.
                controller.pause().resume();
            }
        }
        assertTrue("no home pack of group " + groupId, target >= 0);
        // Up to 10 taps, 1 s apart, until the button's tag holds the pack of the group.
        for (int i = 0; i < 10 && ((HomeConfigInfo) button.getTag()).parseUrl()[1] != groupId; i++) {
            // the pack's card, else the outermost card on its side
            View card = null;
            for (int c = 0; c < carousel.getChildCount(); c++) {
                View child = carousel.getChildAt(c);
                int position = carousel.getChildAdapterPosition(child);
                // Picks the child whose adapter position is closest to the target; on a tie the
                // first one stays.
                if (card == null || Math.abs(target - position) < Math.abs(target - carousel.getChildAdapterPosition(card))) {
                    card = child;
                }
            }
            card.performClick();
            run(1000);
        }
        assertTrue("pack of group " + groupId + " not selected", ((HomeConfigInfo) button.getTag()).parseUrl()[1] == groupId);
        // Down, then up 50 ms later, at (10, 10) in the button's own coordinates; repeated until
        // the screen is on top.
        return tapUntil(() -> {
            long t = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }, screen);
    }

    /**
     * A finger's tap on the middle of the view where the screen shows it: touch down and up at that
     * point of the activity's window, so that whatever is drawn on top there takes the touch.
     */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap through the window at the point (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Turns view coordinates into window coordinates, since the touch goes to the root view.
        x += at[0];
        y += at[1];
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void run(long millis) throws InterruptedException {
        // Each 50 ms of looper time is matched by a real 50 ms sleep, so worker threads and server
        // replies keep pace; run(500) is 10 steps. A length that is not a multiple of 50 rounds
        // up.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static NavigationFragment top() {
        return NavigationManager.getInstance().getPopNavigator().getTopFragment();
    }

    /** The last shown fragment of the activity: the page on top as its fragment manager holds it. */
    public static Fragment top(FragmentActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                top = f;
            }
        }
        return top;
    }

    /** A 64x48 MP4 clip made with JCodec at 10 frames a second, each frame a grey a step lighter. */
    public static void clip(File file, int frames, int step) throws Exception {
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < frames; i++) {
            Picture picture = Picture.create(64, 48, ColorSpace.RGB);
            // Fills only plane 0. The value wraps once i * step passes 255; for example step 10
            // gives -128, -118, -108 for the first three frames.
            Arrays.fill(picture.getPlaneData(0), (byte) (i * step - 128));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
    }

    /**
     * Runs until the page on top is of the given class and shown, and laid out.
     */
    public static <T extends NavigationFragment> T until(Class<T> type) throws InterruptedException {
        // Up to 300 polls of 50 ms, about 15 s. A further 100 ms after a match lets the page lay
        // out.
        for (int i = 0; i < 300; i++) {
            if (type.isInstance(top()) && top().isResumed()) {
                run(100);
                return type.cast(top());
            }
            run(50);
        }
        fail("expected " + type.getSimpleName() + " on top, was " + top());
        // Not reached, since fail throws.
        return null;
    }

    /**
     * Taps until the page of the given class is on top, as a user taps again: the app's click
     * gates (CaldaRenUtil.isClickAllowed*) keep the time of the last tap in statics that outlive a
     * test in the same sandbox, while the clock starts again.
     */
    public static <T extends NavigationFragment> T tapUntil(Runnable tap, Class<T> type) throws InterruptedException {
        // Up to 100 taps, 500 ms apart. until then still waits for the page to be resumed.
        for (int i = 0; i < 100 && !type.isInstance(top()); i++) {
            tap.run();
            run(500);
        }
        return until(type);
    }
}
