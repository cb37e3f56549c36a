package zenlabex.vilo.im.module.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.edit.basepic.BaseEditPicPresenter;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.home.HomeFragment;
import zenlabex.vilo.im.ui.setting.SettingPrefs;
import zenlabex.vilo.im.ui.setting.WaterMarkStyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.cell;
import static zenlabex.vilo.im.module.edit.EditorHost.drag;
import static zenlabex.vilo.im.module.edit.EditorHost.field;
import static zenlabex.vilo.im.module.edit.EditorHost.idle;

/**
 * A picture taken in home's Film pack opens in the picture editor; a filter not yet downloaded
 * is fetched, applied and rendered; its strength and the beauty bars reach the filters; saving
 * writes a PNG into DCIM/Zenlabex and the panel says it is saved. GL draws nothing here, so the
 * picture's pixels are not checked. The back arrow on screen then leads back to the camera beneath
 * the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest {

    @Test
    public void pictureEditorAppliesFilterAndBeautyAndSavesPng() throws Exception {
        // The Film pack is type 1.
        TakeZenlabexFragment camera = EditorHost.camera(1);
        EditPictureFragment editor = EditorHost.shutter(EditPictureFragment.class);
        View root = editor.getView();

        // the catalogue's filters of the item's type (Film's, Comic's, Movie's and the filter
        // group's); Film B (102) is not downloaded yet
        RecyclerView strip = root.findViewById(R.id.filter_recycle_view);
        // Seven cells: the filters of the four groups named above.
        assertEquals(7, strip.getAdapter().getItemCount());
        // A download status of 1 marks a downloaded item. 102 must start without it, so the tap
        // has to fetch it.
        assertNotEquals(1, TieDataStore.getInstance().getItem(102).getDownloadStatus());
        cell(strip, 102).performClick();
        View intercept = root.findViewById(R.id.view_intercept);
        // Waits for the chosen item to become 102 and for the intercept overlay, shown during the
        // fetch, to go.
        await(() -> editor.tieTieItem != null && editor.tieTieItem.getItem_id() == 102 && intercept.getVisibility() == View.GONE);
        // After the fetch the store marks 102 downloaded.
        assertEquals(1, TieDataStore.getInstance().getItem(102).getDownloadStatus());

        // a second tap on the chosen filter opens its strength bar
        EditorHost.waitASecond();
        // A tap on the cell already chosen opens the strength bar instead of fetching again.
        cell(strip, 102).performClick();
        View adjust = root.findViewById(R.id.filter_adjust_layout);
        await(() -> adjust.getVisibility() == View.VISIBLE);
        // Lets the bar lay out before it is dragged.
        idle(1);
        drag((SeekBar) adjust.findViewById(R.id.adjust_bar), 0.5f);
        assertEquals("50%", ((TextView) adjust.findViewById(R.id.cur_value_view)).getText().toString());
        // Half the bar gives a concentration of 0.5 and the label "50%".
        assertEquals(0.5f, editor.tieTieItem.getItem_filter_concentration(), 0.001f);

        // whitening and shape reach the beauty filter of the picture's chain
        root.findViewById(R.id.beauty).performClick();
        idle(1);
        // The beauty filter, reached through the presenter's video param, its renderer and that
        // renderer's inputFilter.
        Object beauty = field(field(((BaseEditPicPresenter) editor.presenter).getVideoParam(), "renderer"), "inputFilter");
        // Values before the drags, to show that the drags change them.
        float whiten = (float) field(beauty, "whiten");
        float jawSlim = (float) field(beauty, "jawSlim");
        drag((SeekBar) root.findViewById(R.id.adjust_whlte_bar), 0.8f);
        drag((SeekBar) root.findViewById(R.id.adjust_shape_bar), 1f);
        assertEquals("80%", ((TextView) root.findViewById(R.id.tv_white_value)).getText().toString());
        assertNotEquals(whiten, (float) field(beauty, "whiten"), 0.0001f);
        // Shape at its full position sets jawSlim to 0.17.
        assertEquals(0.17f, (float) field(beauty, "jawSlim"), 0.0001f);
        // The starting jawSlim differs from 0.17, so the drag made the change.
        assertNotEquals(jawSlim, 0.17f, 0.0001f);

        // Share or save, then Photo: the PNG is copied into DCIM/Zenlabex and "saved" shows
        File png = EditorHost.savePhoto(root);
        idle(2);
        assertTrue(png.getName(), png.getName().endsWith("_pic.png"));
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertNotNull(saved);
        // GL draws nothing here, so only a decodable, non-empty image is checked.
        assertTrue(saved.getWidth() > 0);
        TextView progressText = root.findViewById(R.id.progress_text);
        await(() -> editor.getString(R.string.Saved_to_album).equals(progressText.getText().toString()));
        // with the default watermark style the tail logo went onto the export
        assertNotNull(tailLogo(editor));

        // the back arrow closes the save panel, then leaves the editor for the camera beneath
        View back = EditorHost.arrow(root);
        // Taps repeat: the first closes the save panel, a later one leaves the editor.
        AppRun.tapUntil(() -> AppRun.tap(back), TakeZenlabexFragment.class);
        // The same camera instance as before, not a new one.
        assertTrue(AppRun.top() == camera);
    }

    /** the "saved" label is drawn inside the progress circle, not clipped away by the circle's own drawing */
    @Test
    public void savedLabelIsDrawnInTheProgressCircle() throws Exception {
        EditorHost.camera(1);
        EditPictureFragment editor = EditorHost.shutter(EditPictureFragment.class);
        View root = editor.getView();
        EditorHost.savePhoto(root);
        TextView label = root.findViewById(R.id.progress_text);
        await(() -> editor.getString(R.string.Saved_to_album).equals(label.getText().toString()));
        // The label's parent is the progress circle.
        View circle = (View) label.getParent();
        Bitmap shown = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(shown));
        int dark = 0;
        // Counts pixels whose red channel is below 0x80; at least one means something dark
        // survived the circle's own drawing.
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                dark += Color.red(shown.getPixel(x, y)) < 0x80 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
    }

    /** the tail logo that the export's logo layer carries */
    static Object tailLogo(EditPictureFragment editor) throws Exception {
        // pictureContainer, videoEditor, tailLayer, mainLogo by reflection; null when no logo was
        // put on.
        return field(field(field(editor.pictureContainer, "videoEditor"), "tailLayer"), "mainLogo");
    }

    /**
     * Choosing "no watermark" in the settings leaves the saved picture without the tail logo. The
     * top-right control, now the homepage icon, leaves the editor and the camera beneath it for home,
     * where the round button opens a camera whose shutter takes a picture again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void noWatermarkStyleFromSettingsSavesWithoutTailThenFinishLeavesHomeOpen() throws Exception {
        EditorHost.camera(1);
        // Set before the shutter opens the editor and before the save reads the style.
        SettingPrefs.putString("water_style_white", WaterMarkStyles.getInstance().noWatermarkStyle);
        EditPictureFragment editor = EditorHost.shutter(EditPictureFragment.class);
        EditorHost.savePhoto(editor.getView());
        assertNull(tailLogo(editor));
        View share = editor.getView().findViewById(R.id.tv_picture_share_text);
        // The control is tapped only while the editor is on top, so later rounds do not tap a view
        // that is no longer in front.
        AppRun.tapUntil(() -> {
            if (AppRun.top() == editor) {
                AppRun.tap(share);
            }
        }, HomeFragment.class);
        // Leaving for home also drops the camera from the navigator's stack.
        assertFalse(NavigationManager.getInstance().getPopNavigator().contains(TakeZenlabexFragment.class.getSimpleName()));
        View home = AppRun.top().getView();
        TakeZenlabexFragment camera = AppRun.tapUntil(() -> AppRun.tap(home.findViewById(R.id.circular)), TakeZenlabexFragment.class);
        // The album is taken down first, otherwise the shutter's touch view lies beneath it.
        EditorHost.albumDown(camera.getView());
        AppRun.tapUntil(() -> AppRun.tap(camera.getView().findViewById(R.id.rl_touch_view)), EditPictureFragment.class);
    }
}
