package zenlabex.vilo.im.module.edit;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.module.edit.valley.EditValleyFragment;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.field;

/**
 * In home's valley pack (type 17) the user's own photo, picked in the camera's album, opens the
 * valley editor, which hides the filter and beauty tabs and puts the item into the picture's filter
 * pipeline behind its loading overlay; the overlay goes once the composed frame is drawn, and the
 * composed photo saves. Done three times over, back to the camera beneath by a finger on the back
 * arrow each time (a tap on the editor's empty parts stays in the editor): the overlay used to go
 * only when another frame happened to follow the item's first one.
 * (The sky detector is a stand-in that finds no sky, so the composition is the picture itself.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditValleyTest {

    @Test
    public void albumPhotoInValleyPackOpensValleyEditorAndSavesItsPhoto() throws Exception {
        // Opens from the first album entry.
        EditValleyFragment editor = EditorHost.fromAlbum(3, 0, EditValleyFragment.class);
        for (int take = 0; take < 3; take++) {
            if (take > 0) {
                // Later takes pick the first entry again, from the camera the back arrow returned
                // to.
                editor = EditorHost.pick(0, EditValleyFragment.class);
            }
            View root = editor.getView();
            assertEquals(View.GONE, root.findViewById(R.id.beauty).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.filter).getVisibility());
            View intercept = root.findViewById(R.id.view_intercept);
            Object pipeline = field(field(editor.presenter, "effectHolder"), "filterGroup");
            // Both are needed: the item in the pipeline and the overlay gone. The overlay must go
            // after the item's first composed frame alone.
            await(() -> field(pipeline, "currentItem") != null && intercept.getVisibility() == View.GONE);
            // The valley pack's item.
            assertEquals(301, ((TieTieItem2) field(pipeline, "currentItem")).getItem_id());
            if (take == 0) {
                // a tap on the editor's top bar between its controls leaves the camera's album as it was
                View camera = ((TakeZenlabexFragment) editor.getFragmentManager().findFragmentByTag("TakeZenlabexFragment")).getView();
                int[] album = new int[2];
                int[] after = new int[2];
                camera.findViewById(R.id.album_layout).getLocationOnScreen(album);
                AppRun.tap(camera.findViewById(R.id.home_more_view));
                AppRun.run(1000);
                camera.findViewById(R.id.album_layout).getLocationOnScreen(after);
                // The editor stays on top and the album keeps its vertical position, so the tap
                // did not reach the camera beneath.
                assertTrue(AppRun.top() == editor && album[1] == after[1]);
            }

            File saved = EditorHost.savePhoto(root);
            assertTrue(saved.getName(), saved.getName().endsWith("_pic.png"));
            // Removed so the next take does not find this file.
            saved.delete();
            View back = EditorHost.arrow(root);
            // Taps repeat until the camera beneath is back on top.
            AppRun.tapUntil(() -> AppRun.tap(back), TakeZenlabexFragment.class);
        }
    }
}
