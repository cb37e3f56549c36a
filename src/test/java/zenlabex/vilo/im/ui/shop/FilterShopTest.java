package zenlabex.vilo.im.ui.shop;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.NavigationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filter shop after the start has synced the catalogue: it lists the server's two groups; a
 * group's page downloads the group, a tap on the progress cancels it, a second download gets all
 * its items with progress and marks them downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterShopTest {
    private ActivityController<MainActivity> controller;

    @Test
    public void shopListsGroupsAndGroupPageDownloadsOrCancels() throws Exception {
        // As in a new process, whatever other tests in this sandbox merged before.
        TieTieFilterManager.isMergePending = false;
        TieTieFilterManager.isDbWritten = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.passGuide();
        // Home merges the synced catalogue when the user comes back to it.
        await(() -> {
            if (!TieTieFilterManager.isDbWritten) {
                controller.pause().resume();
            }
            return TieTieFilterManager.isDbWritten;
        }, "catalogue merged");

        NavigationManager.getInstance().showFilterGroupShop();
        FilterGroupShopFragment shop = await(FilterGroupShopFragment.class);
        await(() -> shop.adapter.getItemCount() == 3, "two groups and the footer listed");
        RecyclerView list = shop.getView().findViewById(R.id.filter_list);
        View film = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.group_title);
            if (title != null && "Film".equals(title.getText().toString())) {
                film = title;
            }
        }
        assertNotNull("Film row", film);
        film.performClick();

        FilterItemShopFragment page = await(FilterItemShopFragment.class);
        // Its items not yet downloaded (item 101 may be, from home's pack) are shown.
        await(() -> page.adapter.getCount() > 0, "the group's items shown");
        View bar = page.getView().findViewById(R.id.bottom_layout);

        bar.performClick();
        page.getView().findViewById(R.id.background_download).performClick();
        idle(2000);
        assertEquals(0, page.progressBar.getProgress());
        assertEquals(View.GONE, page.downloadBackground.getVisibility());
        assertNotEquals(1, status(102).mDownStatus);

        bar.performClick();
        await(() -> "Downloaded".equals(page.progressTip.getText().toString()), "group downloaded");
        assertEquals(100, page.progressBar.getProgress());
        for (int id : new int[]{101, 102}) {
            assertEquals(1, status(id).mDownStatus);
            assertTrue(new File(TietieFileSystem.getItemDirPath(id, 3), "images/lut.png").isFile());
        }
    }

    private static TietieItemStatus status(int itemId) {
        for (TietieItemStatus status : TieTieTaskManager.getStatuses()) {
            if (status.getItemId() == itemId) {
                return status;
            }
        }
        throw new AssertionError("no status for " + itemId);
    }

    private <T extends Fragment> T await(Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, type.getSimpleName() + " shown");
        return type.cast(found[0]);
    }

    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            idle(200);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }
}
