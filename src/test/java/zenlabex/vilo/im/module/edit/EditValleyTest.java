package zenlabex.vilo.im.module.edit;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.valley.EditValleyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.idle;

/**
 * J26: a picture taken in the valley group (type 17) opens the valley editor, which hides the filter
 * and beauty tabs, puts the item into the picture's filter pipeline and saves the composed photo.
 * (The sky detector is a stand-in that finds no sky, so the composition is the picture itself.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditValleyTest {

    @Test
    public void valleyTypeOpensValleyEditorAndSavesItsPhoto() throws Exception {
        EditorHost host = EditorHost.start();
        EditorHost.download(301);
        EditorHost.shoot(3, 301);
        await(() -> host.top() instanceof EditValleyFragment);
        idle(4);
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

        File saved = EditorHost.savePhoto(root);
        assertTrue(saved.getName(), saved.getName().endsWith("_pic.png"));
    }
}
