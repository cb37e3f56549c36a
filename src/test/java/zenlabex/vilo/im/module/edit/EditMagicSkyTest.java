package zenlabex.vilo.im.module.edit;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import com.solreno.geometry.ImageSize;
import com.solreno.outputs.GPUImageView;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.magicsky.EditMagicSkyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.field;
import static zenlabex.vilo.im.module.edit.EditorHost.idle;

/**
 * J23: a shot in the sky group (type 18; the environment group, whose items the editor pages by
 * group) opens the magic-sky editor with the group's items on its pages; the shot plays as a still
 * video through the item's sky fusion and saves as a photo, and as a video of the still's length
 * (10 s, as long as the item's sky clip). (The sky segmentation is a stand-in that finds no sky.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMagicSkyTest {

    @Test
    public void skyTypeOpensMagicSkyEditorAndSavesPhotoAndVideo() throws Exception {
        EditorHost host = EditorHost.start();
        EditorHost.download(401);
        EditorHost.shoot(17106, 401);
        await(() -> host.top() instanceof EditMagicSkyFragment);
        idle(4);
        View root = host.top().getView();
        EditorHost.surfaces(root);
        // the shot's picture is the editor's input: its frames reach the view
        GPUImageView view = EditorHost.find(root, GPUImageView.class, new ArrayList<>()).get(0);
        await(() -> ((ImageSize) field(view, "inputSize")).width == 64);
        ViewPager pages = root.findViewById(R.id.view_page);
        assertEquals(1, pages.getAdapter().getCount());
        File saved = EditorHost.savePhoto(root);
        assertTrue(saved.getName(), saved.getName().endsWith("_pic.png"));

        // then Video: each frame of the still, 10 s at 25 a second, goes through the sky fusion into DCIM/Camera
        assertEquals(250, EditorHost.saveVideo(root), 2);
    }
}
