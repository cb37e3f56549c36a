package zenlabex.vilo.im.module.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

/**
 * In home's sky pack (type 18; the environment group, whose items the editor pages by group)
 * the user's own photo, picked in the camera's album, opens the magic-sky editor with the pack's
 * two items on its page; the photo plays as a still video through each item's sky fusion and saves
 * as a PNG of the output size (the 1024x768 photo cut square), then as a video of the still's
 * length (10 s, as long as the item's sky clip). (The sky segmentation is a stand-in that finds no
 * sky.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMagicSkyTest {

    @Test
    public void albumPhotoInSkyPackSavesPhotoOfEachItemAndVideo() throws Exception {
        // Opens the editor from the first album entry.
        EditMagicSkyFragment editor = EditorHost.fromAlbum(17106, 0, EditMagicSkyFragment.class);
        View root = editor.getView();
        RecyclerView strip = root.findViewById(R.id.filter_recycle_view);
        // The strip binds later than the view, so the test waits for the adapter rather than
        // asserting at once; 2 is the pack's item count.
        await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        GPUImageView view = EditorHost.find(root, GPUImageView.class, new ArrayList<>()).get(0);
        TextView progress = root.findViewById(R.id.progress_text);
        // The item the editor opened with comes first, then whichever of 401 and 402 is the other.
        // Both items get saved whichever one was preselected.
        for (int item : new int[]{editor.tieTieItemId, editor.tieTieItemId == 401 ? 402 : 401}) {
            if (item != editor.tieTieItemId) {
                // the preview closes the panel; the other item on the page is fetched and applied
                editor.imageContainer.performClick();
                EditorHost.waitASecond();
                EditorHost.cell(strip, item).performClick();
            }
            // the photo, fitted to 1024, plays through the item and reaches the view
            await(() -> editor.tieTieItemId == item && editor.filterReady && ((ImageSize) field(view, "inputSize")).width == 1024);
            File saved = EditorHost.savePhoto(root);
            assertTrue(saved.getName(), saved.getName().endsWith("_pic.png"));
            await(() -> editor.getString(R.string.Saved_to_album).equals(progress.getText().toString()));
            Bitmap png = BitmapFactory.decodeFile(saved.getPath());
            // The output is square: the 1024x768 photo cut to its shorter side gives 768x768.
            assertEquals(768, png.getWidth());
            assertEquals(768, png.getHeight());
            // Removed so the next pass does not find this item's file.
            saved.delete();
        }

        // then Video: each frame of the still, 10 s at 25 a second, goes through the sky fusion into DCIM/Camera
        assertEquals(250, EditorHost.saveVideo(root), 2);
    }
}
