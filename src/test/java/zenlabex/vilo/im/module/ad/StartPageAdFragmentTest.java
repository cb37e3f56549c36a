package zenlabex.vilo.im.module.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.home.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The first screen: the stand-in server's version JSON carries a forced ad for Chinese only, so an
 * English start has no ad config and goes home, while in Chinese the start page (shown again as
 * MainActivity shows it, since a warm test process may have reached home before the ad arrived)
 * shows the ad, the server's image (images/placeholder.png), with its skip button and three second
 * countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartPageAdFragmentTest {

    @Test
    public void withoutAdConfigStartPageGivesWayToHome() throws Exception {
        AppRun.start();
        AppRun.until(HomeFragment.class);
        AppRun.run(1000);
        // home replaced the start page: back never returns to it
        assertEquals(1, NavigationManager.getInstance().getPopStackSize());
        assertTrue(AppRun.top() instanceof HomeFragment);
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xxhdpi")
    public void adShowsSkipAndCountsDownThreeSecondsToHome() throws Exception {
        StartPageAdFragment start = showAd();
        AppRun.run(2500);
        assertSame(start, AppRun.top());
        AppRun.run(700);
        assertTrue(AppRun.top() instanceof HomeFragment);
        assertFalse(NavigationManager.getInstance().getPopNavigator().contains("StartPageAdFragment"));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xxhdpi")
    public void skipLeavesForHomeAtOnce() throws Exception {
        StartPageAdFragment start = showAd();
        start.skipView.performClick();
        AppRun.run(100);
        assertTrue(AppRun.top() instanceof HomeFragment);
        assertFalse(NavigationManager.getInstance().getPopNavigator().contains("StartPageAdFragment"));
    }

    private static StartPageAdFragment showAd() throws Exception {
        AppRun.start();
        AppRun.until(HomeFragment.class);
        NavigationManager.getInstance().showFragment(StartPageAdFragment.newInstance());
        StartPageAdFragment start = AppRun.until(StartPageAdFragment.class);
        for (int i = 0; i < 100 && start.skipView.getVisibility() != View.VISIBLE; i++) {
            AppRun.run(50);
        }
        assertEquals(View.VISIBLE, start.skipView.getVisibility());
        Bitmap ad = ((BitmapDrawable) ((ImageView) start.getView().findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(0x2E8B8B & 0xF8FCF8, ad.getPixel(0, 0) & 0xF8FCF8);
        return start;
    }
}
