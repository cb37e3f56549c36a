package zenlabex.vilo.im.module.edit;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import caldaren.vilo.im.face.FaceDetector2;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.muglife.EditMuglifeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;

/**
 * J24: a picture taken in home's Talk pack (type 22) opens the muglife editor, which tells the user
 * that no face was found (the face landmarks are a stand-in that finds none) and offers to go on or
 * back; one taken in the Cat pack (type 24) goes through cat-face detection (a stand-in that finds
 * no cat) and opens the same editor on the picture with its silent tracks, asking for a cat face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMuglifeTest {

    private static void assertNotice(EditMuglifeFragment editor, int message) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(message), ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void talkPackShotOpensMuglifeEditorWithNoFaceNotice() throws Exception {
        EditorHost.camera(22);
        assertNotice(EditorHost.shutter(EditMuglifeFragment.class), R.string.no_face_notice);
    }

    @Test
    public void catPackShotOpensMuglifeEditorWithSilentTracksAndCatFaceNotice() throws Exception {
        EditorHost.camera(24);
        EditMuglifeFragment editor = EditorHost.shutter(EditMuglifeFragment.class);
        assertNotice(editor, R.string.catface_required);
        String label = FaceDetector2.getInstance().getLabel();
        assertTrue(new File(MediaFileSystem.getFinalPicPath(label)).isFile());
        assertTrue(new File(MediaFileSystem.getOriginAudioPath(label)).length() > 44);
        assertTrue(new File(MediaFileSystem.getOriginMusicPath(label)).length() > 44);
    }
}
