package zenlabex.vilo.im.module.edit;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.muglife.EditMuglifeFragment;

import static org.junit.Assert.assertEquals;
import static zenlabex.vilo.im.module.edit.EditorHost.await;

/**
 * J24: a shot in the talk group (type 22) opens the muglife editor, which tells the user that no
 * face was found (the face landmarks are a stand-in that finds none) and offers to go on or back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMuglifeTest {

    @Test
    public void talkTypeOpensMuglifeEditorWithNoFaceNotice() throws Exception {
        EditorHost host = EditorHost.start();
        await(() -> TieDataStore.getInstance().getItem(501) != null);
        EditorHost.shoot(22, 501);
        await(() -> host.top() instanceof EditMuglifeFragment);
        EditorHost.surfaces(host.top().getView());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.top().getString(R.string.no_face_notice), ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
    }
}
