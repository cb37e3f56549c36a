/*
 * Drives MainActivity through AppRun in Robolectric to check its permission requests and its
 * handling of a notification intent. The permission test steers the shadow package manager's
 * rationale flags. While the flags are true, the app is expected to ask the system. After a stop
 * and restart with the flags false, it is expected to show GiveUpDialog instead. The notification
 * test delivers one NotifyBean intent twice through newIntent: first from home, then again after
 * leaving the landing page.
 */
package zenlabex.vilo.im.android;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.module.bean.NotifyBean;
import zenlabex.vilo.im.module.notify.NotifyShowFragment;
import zenlabex.vilo.im.ui.home.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What MainActivity does beside showing the screens: it asks for the runtime permissions on every
 * start, and a notification tap lands on the notification page once per install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityJobsTest {

    @Test
    public void permissionsAreAskedAndARefusalForGoodShowsTheSettingsPrompt() throws Exception {
        // the system may still ask: a permission refused once has a rationale to show
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // With a rationale flagged for all seven permissions, each refusal still counts as one the
        // system may ask about again.
        for (String permission : all) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        ActivityController<MainActivity> controller = AppRun.start();
        // Only the most recent request is inspected, so the three required permissions must all be
        // in that single request.
        List<String> asked = Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // No settings prompt is expected while the system can still ask.
        assertNull(settingsPrompt());

        // refused for good ("don't ask again"): on the next start the app no longer asks the
        // system, it points the user to the settings
        for (String permission : all) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        // A full stop and restart, with the looper run in between, so the restart passes through
        // onStart and onResume again, as a return to the app would.
        controller.pause().stop();
        AppRun.run(100);
        controller.start().resume();
        AppRun.run(100);
        // The prompt must be showing, or the findViewById call on null fails the test; its message
        // must be the camera and microphone text.
        Dialog prompt = settingsPrompt();
        assertEquals(controller.get().getString(R.string.Camera_and_Microphone_permission),
                ((TextView) prompt.findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void notificationTapOpensTheLandingPageOnce() throws Exception {
        ActivityController<MainActivity> controller = AppRun.start();
        AppRun.until(HomeFragment.class);
        // The payload's item_id is expected to arrive as the page's filter_id argument.
        NotifyBean bean = new Gson().fromJson("{\"push_type\":\"1\",\"video_url\":\"http://data.mediaapp.example/v.mp4\","
                + "\"group_id\":\"1\",\"item_id\":\"101\"}", NotifyBean.class);
        Intent tap = new Intent(controller.get(), MainActivity.class).putExtra("NotifyBean", bean);
        // newIntent hands the tap to the running activity, as a tap does while the app is open.
        controller.newIntent(tap);
        NotifyShowFragment page = AppRun.until(NotifyShowFragment.class);
        assertEquals("http://data.mediaapp.example/v.mp4", page.getArguments().getString("video_url"));
        assertEquals("101", page.getArguments().getString("filter_id"));

        // slideBack leaves the page, and until then waits for home to be on top again.
        page.slideBack();
        AppRun.until(HomeFragment.class);
        controller.newIntent(tap);
        // After half a second of looper time home must still be on top, because the same tap a
        // second time opens no page.
        AppRun.run(500);
        assertTrue(AppRun.top() instanceof HomeFragment);
    }

    /**
     * Returns the first GiveUpDialog that is still showing among all dialogs Robolectric recorded
     * as shown, or null; dialogs already dismissed are skipped.
     */
    private static Dialog settingsPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GiveUpDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
