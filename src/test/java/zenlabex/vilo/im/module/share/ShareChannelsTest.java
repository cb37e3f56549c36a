package zenlabex.vilo.im.module.share;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.face.FaceSession;
import re.vilo.framework.event.EventBus;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.config.scheduler.Scheduler;
import zenlabex.vilo.im.logic.thirdparty.messenger.MessengerActivity;
import zenlabex.vilo.im.module.edit.EditorHost;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.share.ShareUploadTest.share;
import static zenlabex.vilo.im.module.share.ShareUploadTest.started;

/**
 * The save panel's checks on a channel tap, in the picture editor of a picture taken in home's
 * Film pack: offline the tap says so in the editor's message bar, popped in on screen, and the
 * editor goes on, its back arrow and "Share or Save" in sight; online, each channel whose app the
 * phone lacks says it is not installed (QQ, Weibo and WeChat as their SDKs answer). The picture for Messenger goes up, then
 * through its host activity to the app, which gets the file through the FileProvider (first in the
 * class: the app keeps its storage folder for the process, while the sandbox gives each test a new
 * one).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShareChannelsTest {

    /**
     * Collects the text of each ToggleEvent posted while it is registered, in the order posted.
     */
    public static class Toggles {
        final List<String> texts = new ArrayList<>();

        public void onEvent(ToggleEvent event) {
            texts.add(event.text);
        }
    }

    /** the picture taken in home's Film pack in its editor, and its save panel open */
    private static View panel() throws Exception {
        EditorHost.camera(1);
        View root = EditorHost.shutter(EditPictureFragment.class).getView();
        root.findViewById(R.id.tv_picture_share_text).performClick();
        // Gives the panel 500 ms to slide in before its cells are tapped.
        AppRun.run(500);
        return root;
    }

    /**
     * With NAME_ASCENDING, "messenger…" sorts before "tapChecks…", so this test runs first, while
     * the app's storage folder still matches this test's sandbox.
     */
    @Test
    public void messengerGetsTheFileThroughTheFileProvider() throws Exception {
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        View root = panel();
        // A share tap needs the scheduler's start-up answer, so the test waits until the file URLs
        // are in.
        await(() -> !Scheduler.getInstance().getFileUrls().isEmpty());
        // Type 3 is Messenger, as the not-installed list below also shows.
        share(root, 3);
        Intent host = started(i -> i.getComponent() != null && MessengerActivity.class.getName().equals(i.getComponent().getClassName()));
        // The intent is only recorded, so the host activity is built from it by hand to run its
        // hand-off to the app.
        MessengerActivity activity = Robolectric.buildActivity(MessengerActivity.class, host).setup().get();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        String picture = sent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        String name = FaceSession.getInstance().getLabel();
        // The stream goes through the FileProvider authority and ends in the label's folder, at
        // finalPic.jpg.
        assertTrue(picture, picture.startsWith("content://zenlabex.fileprovider/") && picture.endsWith("/" + name + "/finalPic.jpg"));
        // After handing the picture on, the host activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapChecksTheNetworkThenTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View root = panel();
        Toggles toggles = new Toggles();
        EventBus.register(toggles);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Both the active network and the Wi-Fi entry report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        TextView bar = root.findViewById(R.id.tv_network_toast);
        // The message bar starts transparent; an alpha above 0 later shows that it popped in.
        assertEquals(0f, bar.getAlpha(), 0f);
        // Type 2 is Instagram, which is not installed, yet the offline message comes first: the
        // network is checked before the app.
        share(root, 2);
        AppRun.run(400);
        // Exactly one toggle event, carrying the offline text.
        assertEquals(Collections.singletonList(app.getString(R.string.Network_unavailable)), toggles.texts);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        assertEquals(app.getString(R.string.Network_unavailable), bar.getText().toString());
        // The whole bar must lie within the root view, top and bottom.
        assertTrue("bar at y " + at[1], at[1] >= 0 && at[1] + bar.getHeight() <= bar.getRootView().getHeight() && bar.getAlpha() > 0);
        // and leaves the back arrow and "Share or Save" in sight
        Rect shown = new Rect(at[0], at[1], at[0] + bar.getWidth(), at[1] + bar.getHeight());
        for (View control : new View[]{EditorHost.arrow(root), root.findViewById(R.id.tv_picture_share_text)}) {
            control.getLocationOnScreen(at);
            // Each control must be shown and must not overlap the bar's rectangle.
            assertTrue(shown.toShortString(), control.isShown() && !Rect.intersects(shown, new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight())));
        }

        // The Wi-Fi info saved before going offline is put back, so the app checks below are
        // reached.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // types[i] expects notInstalled[i]: 7 and 8 both answer WeChat, 5 and 9 both answer QQ.
        // Type 4, "more", is left out because it opens the chooser.
        int[] types = {1, 2, 3, 5, 6, 7, 8, 9, 10, 11};
        int[] notInstalled = {R.string.Not_Installed_Facebook, R.string.Not_Installed_Instagram, R.string.Not_Installed_Messager,
                R.string.Not_Installed_QQ, R.string.Not_Installed_Weibo, R.string.Not_Installed_Wechat, R.string.Not_Installed_Wechat,
                R.string.Not_Installed_QQ, R.string.Not_Installed_Twitter, R.string.Not_Installed_Line};
        for (int i = 0; i < types.length; i++) {
            share(root, types[i]);
            shadowOf(Looper.getMainLooper()).idle();
            // Each refused tap opens a new dialog, so the latest one holds this channel's message.
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
            assertEquals("channel " + types[i], app.getString(notInstalled[i]), message.getText().toString());
        }
        // No refusal leaves the editor: it is still on top.
        assertTrue(AppRun.top() instanceof EditPictureFragment);
        // Unregistered so that the holder hears no events after this test.
        EventBus.unregister(toggles);
    }
}
