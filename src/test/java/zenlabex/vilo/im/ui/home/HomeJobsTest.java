package zenlabex.vilo.im.ui.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.setting.SettingFragment;
import zenlabex.vilo.im.ui.startguide.fragment.AdWebViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home after the start: the carousel holds the packs of the stand-in server's home config, the
 * first by weight ("Film", group 1 item 101) in the middle and selected; the banner shows the
 * selected pack's background and each card its cover, all fetched from the server and shown
 * through the image loader; the round button opens the pack chosen on the carousel, whose effect
 * covers show in the camera; the settings icon opens settings and back twice within 2 s leaves the
 * app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeJobsTest {

    @Test
    public void carouselShowsServerPacksAndTheChosenOneOpensInTheCamera() throws Exception {
        HomeFragment home = homeWithPacks(AppRun.start());
        // The server's home config holds 8 packs.
        assertEquals(8, home.adapter.getItemCount());
        assertEquals("Film filters", home.descView.getText().toString());
        // the cards on screen, left to right, around the selected one
        List<View> cards = new ArrayList<>();
        // The carousel may keep children off screen, so only cards overlapping its visible width
        // are counted.
        for (int i = 0; i < home.recyclerView.getChildCount(); i++) {
            View card = home.recyclerView.getChildAt(i);
            if (card.getRight() > 0 && card.getLeft() < home.recyclerView.getWidth()) {
                cards.add(card);
            }
        }
        // Child order need not match screen order, so cards are sorted by their left edge.
        cards.sort(Comparator.comparingInt(View::getLeft));
        List<String> names = new ArrayList<>();
        for (View card : cards) {
            names.add(((TextView) card.findViewById(R.id.name)).getText().toString());
        }
        // Five cards show, with the selected Film card in the middle.
        assertEquals(Arrays.asList("Talk", "Sky", "Film", "Movie", "Valley"), names);
        // the banner's cover image (its second layer) holds images/banner_film.png, Film's card its
        // cover images/placeholder.png
        assertShows(0xB0503C, (ImageView) home.bannerView.getChildAt(1));
        assertShows(0x2E8B8B, (ImageView) home.layoutManager.findViewByPosition(3).findViewById(R.id.top_image));

        // the cat pack, off screen on the right: its banner shows once the carousel stops on it
        TakeZenlabexFragment camera = AppRun.openFromHome(24, TakeZenlabexFragment.class);
        assertEquals("Cats that talk", home.descView.getText().toString());
        assertShows(0xE6C878, (ImageView) home.bannerView.getChildAt(1));
        assertEquals(24, camera.getArguments().getInt("group_id"));
        // The camera gets the pack's group and the item chosen for it.
        assertEquals(701, camera.getArguments().getInt("tietie_item_id"));
        assertEquals(View.VISIBLE, camera.getView().findViewById(R.id.tv_giveme_photo).getVisibility());
        // the camera's effect list shows the item's cover, images/placeholder.png, once laid out
        AppRun.run(500);
        assertShows(0x2E8B8B, (ImageView) camera.getView().findViewById(R.id.iv_filter_cover));
    }

    @Test
    public void packWithWebAddressOpensItsPage() throws Exception {
        AppRun.start();
        HomeFragment home = AppRun.until(HomeFragment.class);
        // The round button opens the config held in its tag. One with a url opens a web page at
        // that address instead of the camera.
        HomeConfigInfo web = new Gson().fromJson("{\"id\":7,\"url\":\"http://www.app.example/act/\"}", HomeConfigInfo.class);
        home.circularView.setTag(web);
        AdWebViewFragment page = AppRun.tapUntil(() -> tap(home), AdWebViewFragment.class);
        assertEquals("http://www.app.example/act/", page.getArguments().getString("extra_url"));
    }

    @Test
    public void settingsIconOpensSettingsAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity activity = AppRun.start().get();
        HomeFragment home = AppRun.until(HomeFragment.class);
        // Slides back out of settings to home before the back-key checks.
        AppRun.tapUntil(home.settingView::performClick, SettingFragment.class).slideBack();
        AppRun.until(HomeFragment.class);

        // The first back press only shows the exit warning.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.run(100);
        assertEquals(activity.getString(R.string.app_exit_string), ShadowToast.getTextOfLatestToast());
        // 2.5 s exceeds the 2 s window, so the next press warns again instead of leaving.
        AppRun.run(2500);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("a press after 2 s only warns again", ShadowProcess.wasKilled(android.os.Process.myPid()));
        // 1 s after the warning is inside the window, so this press kills the process.
        AppRun.run(1000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    /**
     * Home once the start's catalogue sync has stored the server's home config; where the start
     * page's 5 s timeout led home before that, home shows the packs when the user comes back to it.
     */
    private static HomeFragment homeWithPacks(ActivityController<MainActivity> controller) throws Exception {
        HomeFragment home = AppRun.until(HomeFragment.class);
        // Up to 20 tries of 500 ms (10 s). Each pause and resume is a return to home, which shows
        // the packs once they are stored.
        for (int i = 0; i < 20 && home.adapter.getItemCount() == 0; i++) {
            AppRun.run(500);
            controller.pause().resume();
        }
        AppRun.run(200);
        return home;
    }

    /** The view shows a bitmap of the given solid colour (to the bits that RGB 565 keeps). */
    private static void assertShows(int rgb, ImageView view) throws InterruptedException {
        // The image loader gets up to 100 × 50 ms = 5 s to set a bitmap.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            AppRun.run(50);
        }
        assertTrue("a bitmap in " + view, view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The mask keeps the top 5, 6 and 5 bits of red, green and blue, and drops alpha. For
        // example, 0xB0503C becomes 0xB05038.
        assertEquals(rgb & 0xF8FCF8, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xF8FCF8);
    }

    /**
     * A tap on the round button: its press animation ends by opening the selected pack.
     */
    private static void tap(HomeFragment home) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, so they form one gesture, with the up 50 ms later at
        // (10, 10) inside the button.
        home.circularView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        home.circularView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
