/*
 * Drives the editor through EditorHost from the camera to EditPictureFragment and taps a
 * filter-strip cell to open the group shop. It then picks the "Film" group row and, on its item
 * page, starts a download, cancels it and downloads again. Real time passes through idle, which
 * alternates main-looper idling with sleeps so background download threads can progress, and await
 * polls a condition under a 60-second cap. Download state is read from TieTieTaskManager's
 * statuses and from the item folders on disk.
 */
package zenlabex.vilo.im.ui.shop;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.module.edit.EditorHost;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filter shop, opened from the shop cell that ends the editor's filter strip in home's Filters
 * pack: it lists the server's two groups; a group's page downloads the group, a tap on the progress
 * cancels it, a second download gets all its items with progress and marks them downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterShopTest {

    @Test
    public void shopListsGroupsAndGroupPageDownloadsOrCancels() throws Exception {
        EditorHost.camera(17092);
        EditPictureFragment editor = EditorHost.shutter(EditPictureFragment.class);
        EditorHost.cell(editor.getView().findViewById(R.id.filter_recycle_view), 234).performClick();
        FilterGroupShopFragment shop = AppRun.until(FilterGroupShopFragment.class);
        // A count of 3 is the two groups plus the footer.
        await(() -> shop.adapter.getItemCount() == 3, "two groups and the footer listed");
        RecyclerView list = shop.getView().findViewById(R.id.filter_list);
        View film = null;
        // Only attached children are scanned, so the Film row must be among those laid out. The
        // title view itself receives the click.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.group_title);
            if (title != null && "Film".equals(title.getText().toString())) {
                film = title;
            }
        }
        assertNotNull("Film row", film);
        film.performClick();

        FilterItemShopFragment page = AppRun.until(FilterItemShopFragment.class);
        // Its items not yet downloaded (item 101 may be, from home's pack) are shown.
        await(() -> page.adapter.getCount() > 0, "the group's items shown");
        View bar = page.getView().findViewById(R.id.bottom_layout);

        // The bar starts the group download, and the background-download view, tapped at once,
        // cancels it. Two seconds later the progress must be 0, that view hidden and item 102 not
        // in status 1.
        bar.performClick();
        page.getView().findViewById(R.id.background_download).performClick();
        idle(2000);
        assertEquals(0, page.progressBar.getProgress());
        assertEquals(View.GONE, page.downloadBackground.getVisibility());
        assertNotEquals(1, status(102).mDownStatus);

        bar.performClick();
        // Once the tip reads "Downloaded", the bar must be at 100 and items 101 and 102 must both
        // have status 1 and a lut.png in the folder built from the id and 3.
        await(() -> "Downloaded".equals(page.progressTip.getText().toString()), "group downloaded");
        assertEquals(100, page.progressBar.getProgress());
        for (int id : new int[]{101, 102}) {
            assertEquals(1, status(id).mDownStatus);
            assertTrue(new File(TietieFileSystem.getItemDirPath(id, 3), "images/lut.png").isFile());
        }
    }

    /**
     * Searches all statuses linearly; an absent item fails the test with an AssertionError instead
     * of returning null.
     */
    private static TietieItemStatus status(int itemId) {
        for (TietieItemStatus status : TieTieTaskManager.getStatuses()) {
            if (status.getItemId() == itemId) {
                return status;
            }
        }
        throw new AssertionError("no status for " + itemId);
    }

    /**
     * The condition is checked before each wait, so a true one returns at once. The deadline is
     * checked only while it is false, failing with the given message after about 60 s.
     */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            idle(200);
        }
    }

    /**
     * The do-while always runs at least one round. Each round advances the looper 100 ms but
     * sleeps only 50 ms, so the looper's clock runs ahead of the wall clock: idle(2000) runs at
     * most 40 rounds, which is up to 4000 ms of looper time.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }
}
