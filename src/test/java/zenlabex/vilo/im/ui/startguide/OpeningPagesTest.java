/*
 * Starts the app, waits for home and pushes an opening page through NavigationManager. It then
 * lets time pass with AppRun.run and checks which fragment is on top.
 */
package zenlabex.vilo.im.ui.startguide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.home.HomeFragment;
import zenlabex.vilo.im.ui.startguide.fragment.LocalOpeningPageFragment;
import zenlabex.vilo.im.ui.startguide.fragment.OpeningPageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The two opening pages, which no call of the app opens: each is shown over home as
 * NavigationManager shows the screens, and leaves again as its own code says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OpeningPagesTest {

    @Test
    public void openingPageWithoutSplashConfigLeavesForHome() throws Exception {
        AppRun.start();
        AppRun.until(HomeFragment.class);
        OpeningPageFragment page = new OpeningPageFragment();
        NavigationManager.getInstance().showFragment(page);
        // Without a splash config the page must leave within 1.2 s, leaving home on top and a pop
        // stack of size 1.
        AppRun.run(1200);
        assertTrue(AppRun.top() instanceof HomeFragment);
        assertEquals(1, NavigationManager.getInstance().getPopStackSize());
    }

    @Test
    public void localOpeningPageCountsDownFiveSecondsOrIsSkipped() throws Exception {
        AppRun.start();
        AppRun.until(HomeFragment.class);
        NavigationManager.getInstance().showFragment(new LocalOpeningPageFragment());
        LocalOpeningPageFragment page = AppRun.until(LocalOpeningPageFragment.class);
        // At 4 s the page must still be on top, and by 6.5 s it must be gone, bracketing the
        // five-second countdown.
        AppRun.run(4000);
        assertSame(page, AppRun.top());
        AppRun.run(2500);
        assertTrue(AppRun.top() instanceof HomeFragment);

        NavigationManager.getInstance().showFragment(new LocalOpeningPageFragment());
        // Skip must close a new page early, with home back on top within 1.2 s.
        AppRun.until(LocalOpeningPageFragment.class).getView().findViewById(R.id.tv_second_skip).performClick();
        AppRun.run(1200);
        assertTrue(AppRun.top() instanceof HomeFragment);
    }
}
