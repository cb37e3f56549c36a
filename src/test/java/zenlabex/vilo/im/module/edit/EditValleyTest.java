package zenlabex.vilo.im.module.edit;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadManager;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.valley.EditValleyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.idle;

/**
 * J26: a picture taken in the valley group (type 17) opens the valley editor, which hides the filter
 * and beauty tabs and puts the item into the picture's filter pipeline. (The composition comes from
 * the native sky detector, which is not here, so no frame and no export follow; see the report.)
 */
@RunWith(RobolectricTestRunner.class)
public class EditValleyTest {

    @Test
    public void valleyTypeOpensValleyEditorWithItsEffect() throws Exception {
        EditorHost host = EditorHost.start();
        await(() -> TieDataStore.getInstance().getItem(301) != null);
        // the camera page fetches the group's item before the shot
        TieDownloadManager.requestDownload(TieDataStore.getInstance().getItem(301), 2);
        await(() -> TieDataStore.getInstance().getItem(301).getDownloadStatus() == 1);
        EditRouter.openEditPage(EditorHost.takePicture(3, 301));
        idle(4);
        assertTrue("valley editor on top, was " + host.top(), host.top() instanceof EditValleyFragment);
        EditValleyFragment editor = (EditValleyFragment) host.top();
        View root = editor.getView();
        assertEquals(View.GONE, root.findViewById(R.id.beauty).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.filter).getVisibility());
        EditorHost.surfaces(root);
        View intercept = root.findViewById(R.id.view_intercept);
        // the item is applied to the picture's filter pipeline
        await(() -> intercept.getVisibility() == View.VISIBLE);
        idle(2);
        Object pipeline = EditorHost.field(EditorHost.field(editor.presenter, "effectHolder"), "filterGroup");
        assertEquals(301, ((TieTieItem2) EditorHost.field(pipeline, "currentItem")).getItem_id());
    }
}
