package zenlabex.vilo.im.module.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import caldaren.vilo.im.face.FaceDetector2;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import com.solreno.geometry.ImageSize;
import com.solreno.outputs.GPUImageView;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.module.edit.video.EditVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.field;
import static zenlabex.vilo.im.module.edit.EditorHost.idle;

/**
 * J22: a clip that the camera recorded opens in the video editor, plays (its frames reach the
 * view) and saves as an MP4 into DCIM/Camera or as a GIF into DCIM/Zenlabex. (GL draws nothing,
 * so the frames carry no picture.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditVideoTest {

    /** as the camera leaves a held-shutter take: a 2 s 64x48 clip as the current media's recorded and final video */
    static Bundle recordClip(int groupId) throws Exception {
        TieGroupState.getInstance().setGroup(TieDataStore.getInstance().getGroup(groupId));
        String label = MediaFileSystem.createTimestampName();
        FaceDetector2.getInstance().setLabel(label);
        File file = new File(MediaFileSystem.getFinalVideoPath(label));
        AppRun.clip(file, 20, 12);
        Files.copy(file.toPath(), new File(MediaFileSystem.getOriginVideoPath(label)).toPath());
        silentWav(new File(MediaFileSystem.getOriginAudioPath(label)));
        silentWav(new File(MediaFileSystem.getOriginMusicPath(label)));
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", groupId);
        bundle.putInt("tietie_item_id", 101);
        bundle.putInt("take_mode", 2);
        return bundle;
    }

    /** 2 s of silence, 44.1 kHz stereo 16-bit, as the camera's voice and music tracks */
    static void silentWav(File file) throws Exception {
        int data = 44100 * 4 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(44100).putInt(44100 * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        Files.write(file.toPath(), b.array());
    }

    @Test
    public void videoEditorSavesMp4() throws Exception {
        EditorHost host = EditorHost.start();
        EditRouter.openEditPage(recordClip(1));
        idle(4);
        assertTrue("video editor on top, was " + host.top(), host.top() instanceof EditVideoFragment);
        View root = host.top().getView();
        EditorHost.surfaces(root);
        // once the item's filter is loaded, the clip plays: its frames reach the view
        GPUImageView view = EditorHost.find(root, GPUImageView.class, new ArrayList<>()).get(0);
        await(() -> ((ImageSize) field(view, "inputSize")).width == 64);

        // Share or save, then Video: the clip is re-encoded with its mixed audio into DCIM/Camera
        root.findViewById(R.id.tv_picture_share_text).performClick();
        EditorHost.waitASecond();
        assertEquals(20, EditorHost.saveVideo(root));
        idle(4);
        assertEquals(host.top().getString(R.string.Saved_to_album), ((TextView) root.findViewById(R.id.progress_text)).getText().toString());
    }

    @Test
    public void videoEditorSavesGif() throws Exception {
        EditorHost host = EditorHost.start();
        EditRouter.openEditPage(recordClip(1));
        idle(4);
        View root = host.top().getView();
        EditorHost.surfaces(root);
        idle(4);

        // Share or save, then GIF: the clip's kept frames, drawn through the chain, become a GIF in DCIM/Zenlabex
        root.findViewById(R.id.tv_picture_share_text).performClick();
        EditorHost.waitASecond();
        root.findViewById(R.id.save_gif).performClick();
        File album = new File(AppDirectoryHelper.getDcimAppPath());
        await(() -> album.list() != null && album.list().length == 1 && gifFrames(album.listFiles()[0]) > 1);
        assertTrue(album.list()[0], album.list()[0].endsWith("_pic.gif"));
        TextView progress = root.findViewById(R.id.progress_text);
        await(() -> host.top().getString(R.string.Saved_to_album).equals(progress.getText().toString()));
    }

    /** the frames of a whole GIF file, 0 while it is still being written */
    static int gifFrames(File file) {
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
