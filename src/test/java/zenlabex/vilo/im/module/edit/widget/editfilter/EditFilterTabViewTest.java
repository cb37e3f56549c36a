package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.module.edit.EditorHost;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;

import static org.junit.Assert.assertEquals;
import static zenlabex.vilo.im.module.edit.EditorHost.await;

/**
 * The editors' filter tab (EditTabView, as the picture editor holds it) on a picture taken in home's
 * Filters pack, the filter group: the group's items, then the shop's items that are downloaded (Film's
 * 101, which home fetched with its pack), the shop cell last (its tap, the filter shop:
 * ui.shop.FilterShopTest); tapping an item applies it in the editor. (Downloading a tapped item
 * first, the intensity bar and the beauty bars are in module.edit.EditPictureTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFilterTabViewTest {

    @Test
    public void tabListsTheFilterGroupAndAppliesATappedItem() throws Exception {
        // Group 17092 is the Filters pack named in the class comment.
        EditorHost.camera(17092);
        EditPictureFragment editor = EditorHost.shutter(EditPictureFragment.class);
        RecyclerView strip = editor.getView().findViewById(R.id.filter_recycle_view);
        FilterAdapter adapter = (FilterAdapter) strip.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItemAt(i).getItem_id());
        }
        // The group's own items 1701 and 1702 come first, then the downloaded shop item 101, then
        // 234, the shop cell, last.
        assertEquals(Arrays.asList(1701, 1702, 101, 234), ids);
        // The editor opens on the group's first item.
        assertEquals(1701, editor.tieTieItemId);

        EditorHost.waitASecond();
        EditorHost.cell(strip, 1702).performClick();
        // Applying happens off the click, so the test polls until the editor's item id changes.
        await(() -> editor.tieTieItemId == 1702);
        // The item must also be the sticker BeautyManager holds, not only the editor's field.
        assertEquals(1702, BeautyManager.getInstance().getSticker().getItem_id());
    }
}
