/*
 * Builds MainActivity with install type 0. It then polls for up to 20 s, advancing the main looper
 * 100 ms and sleeping 20 ms per round, until the latest dialog is an UpdateVersionDialog. Finally
 * it checks that the dialog is showing, its message text and the stored last version.
 */
package zenlabex.vilo.im.ui.startguide.update;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.camera.dialog.UpdateVersionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update prompt that a normal start shows when the version file names a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    @Test
    public void normalStartPromptsForTheNewerVersion() throws Exception {
        ZenlabexApp.setInstallType(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        // The dialog can appear only after background work, so the looper is advanced repeatedly
        // rather than once. If time runs out, the assertion below prints whatever dialog was
        // found.
        while (!(ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog: " + dialog, dialog instanceof UpdateVersionDialog && dialog.isShowing());
        assertEquals("A new version is out.", ((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString());
        // "1.0" is stored as announced, so the next start does not prompt again.
        assertEquals(1000000, HomeFilterBase.getInt("last_update_version", 0));
    }
}
