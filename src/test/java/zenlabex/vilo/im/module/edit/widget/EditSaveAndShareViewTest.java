package zenlabex.vilo.im.module.edit.widget;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.EditorHost;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The save panel, in the picture editor of a picture taken in home's Film pack: "Share or Save"
 * slides the panel in with the photo's save button and the share targets, a tap on the picture
 * slides it away again; a target whose app is there starts making the photo to share. (Saving
 * itself is in module.edit.EditPictureTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditSaveAndShareViewTest {

    /**
     * Each pass moves the looper clock on 500 ms, so idle(2) lets a one-second slide of the panel
     * run out.
     */
    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void shareButtonOpensThePanelAndATargetStartsThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With Instagram's package installed, its target counts as present and a tap goes on to
        // make the photo instead of saying it is not installed.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        // Group 1 is the Film pack; the shutter's picture opens in the picture editor.
        EditorHost.camera(1);
        EditPictureFragment editor = EditorHost.shutter(EditPictureFragment.class);
        View root = editor.getView();
        EditSaveAndShareView panel = root.findViewById(R.id.save_share);
        TextView share = root.findViewById(R.id.tv_picture_share_text);
        assertEquals(View.GONE, panel.getVisibility());

        share.performClick();
        idle(2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.savePicView.getVisibility());
        assertEquals(View.GONE, panel.saveVideoView.getVisibility());
        assertEquals(View.GONE, panel.saveGifView.getVisibility());
        // While the panel is open, the share button's text is cleared; closing the panel brings
        // "Share or Save" back below.
        assertEquals("", share.getText().toString());
        RecyclerView targets = panel.findViewById(R.id.more_third_party_content);
        assertTrue(targets.getAdapter().getItemCount() > 0);

        editor.pictureContainer.performClick();
        idle(2);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(app.getString(R.string.Share_or_Save), share.getText().toString());

        share.performClick();
        idle(2);
        Thread.sleep(1100); // a share tap is taken at most once a second
        View instagramCell = null;
        for (int i = 0; i < targets.getChildCount(); i++) {
            ImageView icon = targets.getChildAt(i).findViewById(R.id.third_party_icon);
            // The Instagram cell is told apart by the resource its icon was made from.
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.selector_icon_ins) {
                instagramCell = targets.getChildAt(i).findViewById(R.id.content_layout);
            }
        }
        // If no cell had the Instagram icon, instagramCell is still null here and the test ends in
        // a NullPointerException.
        instagramCell.performClick();
        // The progress view and its text show right after the tap, before any looper idling.
        assertEquals(View.VISIBLE, panel.progressView.getVisibility());
        assertEquals(app.getString(R.string.Generating_photo), ((TextView) panel.findViewById(R.id.progress_text)).getText().toString());
    }
}
