package zenlabex.vilo.im.ui.home;

import android.os.Looper;
import android.support.v4.app.Fragment;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.Host;
import zenlabex.vilo.im.android.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home shows the packs of the server's home config: after the start syncs the catalogue, home
 * (on coming back to it) lists the server's one pack and shows its description.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShowsThePackOfTheServersHomeConfig() throws Exception {
        Host.online(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = null;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            home = visibleHome(controller.get());
            if (home != null && "Film filters".equals(home.descView.getText().toString())) {
                break;
            }
            if (home != null) {
                // The user leaves the app and comes back to home.
                controller.pause().resume();
            }
        }
        assertNotNull("home shown", home);
        StringBuilder stored = new StringBuilder();
        for (HomeConfigInfo info : ObjectBoxManager.getInstance().getHomeConfigDao().getAll()) {
            stored.append(info.getUrl()).append(' ');
        }
        assertEquals("stored: " + stored, "Film filters", home.descView.getText().toString());
        assertEquals(1, home.adapter.getItemCount());
    }

    private static HomeFragment visibleHome(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.isVisible()) {
                return (HomeFragment) f;
            }
        }
        return null;
    }
}
