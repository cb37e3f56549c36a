package zenlabex.vilo.im.module.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import com.solreno.geometry.ImageSize;
import com.solreno.outputs.GPUImageView;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.module.edit.video.EditVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.cell;
import static zenlabex.vilo.im.module.edit.EditorHost.field;
import static zenlabex.vilo.im.module.edit.EditorHost.idle;

/**
 * The user's clip, picked in the camera's album in home's Movie pack and trimmed, opens in the
 * video editor, plays (its frames reach the view), takes filters and saves as an MP4 of the trimmed
 * clip's frames and length into DCIM/Camera or as a GIF into DCIM/Zenlabex. (GL draws nothing, so
 * the frames carry no picture.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditVideoTest {

    @Test
    public void trimmedClipTakesFiltersAndSavesMp4() throws Exception {
        View root = EditorHost.fromAlbum(1);
        File clip = new File(MediaFileSystem.getOriginVideoPath(FaceSession.getInstance().getLabel()));
        // The trimmed clip's frame count, which the saved video must match.
        long trimmed = EditorHost.videoFrames(clip);
        // Above 20 frames, so a short or partial save is told apart from a full one.
        assertTrue(trimmed > 20);
        // the clip plays: its frames reach the view
        GPUImageView view = EditorHost.find(root, GPUImageView.class, new ArrayList<>()).get(0);
        // Once the view's input has the width 64, the clip's frames have reached it.
        await(() -> ((ImageSize) field(view, "inputSize")).width == 64);

        // two filters of the pack's type, each fetched and applied
        RecyclerView strip = root.findViewById(R.id.filter_recycle_view);
        EditVideoFragment editor = (EditVideoFragment) AppRun.top();
        // 102 and then 101, each fetched and applied, with a second between taps.
        for (int item : new int[] {102, 101}) {
            EditorHost.waitASecond();
            cell(strip, item).performClick();
            await(() -> editor.tieTieItem != null && editor.tieTieItem.getItem_id() == item
                    && root.findViewById(R.id.view_intercept).getVisibility() == View.GONE);
        }

        // Share or save, then Video: the trimmed clip is re-encoded with its mixed audio into DCIM/Camera
        root.findViewById(R.id.tv_picture_share_text).performClick();
        EditorHost.waitASecond();
        // One saved frame per trimmed frame.
        assertEquals(trimmed, EditorHost.saveVideo(root));
        // and plays as long as the trimmed clip, within one of its frames
        double length = EditorHost.videoTrack(clip).getTotalDuration();
        File saved = new File(AppDirectoryHelper.getSystemCameraPath()).listFiles()[0];
        // The tolerance is one frame's length: for example, a 1.2 s clip of 30 frames allows 0.04
        // s.
        assertEquals(length, EditorHost.videoTrack(saved).getTotalDuration(), length / trimmed);
        // The "saved" label is checked only after the save has had time to finish.
        idle(4);
        assertEquals(editor.getString(R.string.Saved_to_album), ((TextView) root.findViewById(R.id.progress_text)).getText().toString());
    }

    @Test
    public void trimmedClipSavesGif() throws Exception {
        View root = EditorHost.fromAlbum(1);

        // a finger tap on the arrow that the editor shows at its top left asks "Discard this film?"; No keeps the editor
        View back = EditorHost.arrow(root);
        // The arrow is tapped only after the loading overlay has gone.
        await(() -> root.findViewById(R.id.view_intercept).getVisibility() == View.GONE);
        EditorHost.waitASecond();
        AppRun.tap(back);
        // tv_negative is No; the editor stays open.
        EditorHost.dialog(R.string.Discard_this_film).findViewById(R.id.tv_negative).performClick();

        // Share or save, then GIF: the clip's kept frames, drawn through the chain, become a GIF in DCIM/Zenlabex
        root.findViewById(R.id.tv_picture_share_text).performClick();
        EditorHost.waitASecond();
        root.findViewById(R.id.save_gif).performClick();
        File album = new File(AppDirectoryHelper.getDcimAppPath());
        // More than one frame read back means the GIF is complete. A file still being written
        // reads as 0.
        await(() -> album.list() != null && album.list().length == 1 && gifFrames(album.listFiles()[0]) > 1);
        assertTrue(album.list()[0], album.list()[0].endsWith("_pic.gif"));
        TextView progress = root.findViewById(R.id.progress_text);
        await(() -> AppRun.top().getString(R.string.Saved_to_album).equals(progress.getText().toString()));
    }

    /** the frames of a whole GIF file, 0 while it is still being written */
    static int gifFrames(File file) {
        // getNumImages(true) scans the whole file. An IOException, as from a file still being
        // written, gives 0, and the reader is disposed either way.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            reader.setInput(in);
            return reader.getNumImages(true);
        } catch (IOException e) {
            return 0;
        } finally {
            reader.dispose();
        }
    }
}
