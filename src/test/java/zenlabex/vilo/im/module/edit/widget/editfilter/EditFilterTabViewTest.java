package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.logic.crop.PictureToVideo;
import zenlabex.vilo.im.module.edit.EditRouter;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;
import zenlabex.vilo.im.ui.shop.FilterGroupShopFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenlabex.vilo.im.android.AppRun.top;

/**
 * The editors' filter tab (EditTabView, as the picture editor holds it) on the filter group: the
 * primary item first, the group's items, the shop cell last; tapping an item applies it in the
 * editor, the shop cell opens the filter shop. (Downloading a tapped item first, the intensity bar
 * and the beauty bars are in module.edit.EditPictureTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFilterTabViewTest {

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    private static TieTieItem2 downloaded(int id) {
        TieTieItem2 item = new TieTieItem2();
        item.setItem_id(id);
        item.setGroup_id(TieConstants.getFilterGroupId());
        item.setItem_name("F" + id);
        item.setItem_cover("");
        item.setItem_seq(1000 - id);
        item.setItem_status(new ArrayList<>());
        TietieItemStatus status = new TietieItemStatus();
        status.mDownStatus = 1;
        item.setTietieItemStatus(status);
        return item;
    }

    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItemAt(i).getItem_id());
        }
        return ids;
    }

    private static View cell(RecyclerView list, int id) {
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i).getItem_id() == id) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 2000, 200);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder instanceof FilterItemHolder ? ((FilterItemHolder) holder).filterView.findViewById(R.id.whole_layout) : holder.itemView;
            }
        }
        throw new AssertionError("no cell " + id);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabListsTheFilterGroupAppliesATappedItemAndOpensTheShop() throws Exception {

        // offline, so that the store holds just these items; the editor opens on the filter group,
        // as the camera opens it, once its preview surface is up
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.passGuide();
        idle(10);
        TieDataStore store = TieDataStore.getInstance();
        TieTieItem2 primary = downloaded(TieConstants.ID_PRIMARY);
        primary.setItem_seq(10000);
        store.addItem(primary);
        store.addItem(downloaded(301));

        Bitmap bitmap = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        new PictureToVideo().saveBitmapAsMedia(bitmap);
        Bundle bundle = new Bundle();
        bundle.putInt("take_mode", 1);
        bundle.putInt("group_id", TieConstants.getFilterGroupId());
        bundle.putInt("tietie_item_id", TieConstants.ID_PRIMARY);
        EditRouter.openEditPage(bundle);
        idle(6);
        EditPictureFragment editor = (EditPictureFragment) top(activity);
        TextureView surface = find(editor.getView(), TextureView.class);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 96);
        idle(4);
        RecyclerView list = find(editor.getView(), EditFilterTabView.class).filterRecyclerView;
        assertEquals(Arrays.asList(TieConstants.ID_PRIMARY, 301, 234), ids(list));
        assertEquals(TieConstants.ID_PRIMARY.intValue(), editor.tieTieItemId);

        Thread.sleep(1100); // taps are taken at most once a second
        cell(list, 301).performClick();
        idle(4);
        assertEquals(301, editor.tieTieItemId);
        assertEquals(301, BeautyManager.getInstance().getSticker().getItem_id());

        cell(list, 234).performClick();
        idle(4);
        assertTrue(String.valueOf(top(activity)), top(activity) instanceof FilterGroupShopFragment);
    }
}
