package zenlabex.vilo.im.module.share;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import re.vilo.framework.event.EventBus;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.logic.thirdparty.messenger.MessengerActivity;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;
import zenlabex.vilo.im.ui.share.model.ShareTarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29, the share panel's checks on a channel tap (ThirdPartyClickListener, as ShareAdapter binds
 * it): offline the tap says so; online, each channel whose app the phone lacks says it is not
 * installed (QQ, Weibo and WeChat as their SDKs answer); an installed app's tap reaches the share
 * controller.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {

    static class Panel implements ShareListener {
        public void onUploadFinished() {
        }

        public void onUploadFailed() {
        }

        public void onCancel() {
        }

        public void onProgressUpdate(int value) {
        }

        public void onShareNotReady(int shareType) {
        }

        public void onShareItemsLoaded(ArrayList<ShareTarget> shareTargets) {
        }
    }

    public static class Toggles {
        final List<String> texts = new ArrayList<>();

        public void onEvent(ToggleEvent event) {
            texts.add(event.text);
        }
    }

    @Test
    public void tapChecksTheNetworkThenTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = AppRun.start().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Integer> started = new ArrayList<>();
        ShareController controller = new ShareController(new Panel() {
            @Override
            public void onShareNotReady(int shareType) {
                started.add(shareType);
            }
        });
        controller.setLocalShare(true);
        ShareAdapter adapter = new ShareAdapter(activity);
        adapter.setController(controller);
        Toggles toggles = new Toggles();
        EventBus.register(toggles);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        tap(adapter, 1);
        assertEquals(Collections.singletonList(app.getString(R.string.Network_unavailable)), toggles.texts);

        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        int[] types = {1, 2, 3, 5, 6, 7, 8, 9, 10, 11};
        int[] notInstalled = {R.string.Not_Installed_Facebook, R.string.Not_Installed_Instagram, R.string.Not_Installed_Messager,
                R.string.Not_Installed_QQ, R.string.Not_Installed_Weibo, R.string.Not_Installed_Wechat, R.string.Not_Installed_Wechat,
                R.string.Not_Installed_QQ, R.string.Not_Installed_Twitter, R.string.Not_Installed_Line};
        for (int i = 0; i < types.length; i++) {
            tap(adapter, types[i]);
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
            assertEquals("channel " + types[i], app.getString(notInstalled[i]), message.getText().toString());
        }
        assertEquals(Collections.emptyList(), started);

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        tap(adapter, 1);
        assertEquals(Collections.singletonList(1), started);
        EventBus.unregister(toggles);
    }

    /**
     * The "more" tap on a saved video opens the system chooser, and a picture for Messenger goes
     * through its host activity to the app (as UploadRunnable hands it on); each gets the file
     * through the FileProvider.
     */
    @Test
    public void moreAndMessengerGetTheFileThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = AppRun.start().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String name = MediaFileSystem.createTimestampName();
        ShareController controller = new ShareController(new Panel());
        controller.setLocalShare(true);
        controller.setHasVideo(true);
        controller.setMediaName(name);
        ShareAdapter adapter = new ShareAdapter(activity);
        adapter.setController(controller);
        shadowOf(activity).clearNextStartedActivities();

        tap(adapter, 4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        String video = send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(video, video.startsWith("content://zenlabex.fileprovider/") && video.endsWith("/" + name + "/final_video.mp4"));

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        ShareHelper.shareImage(MediaFileSystem.getFinalPicPath(name), 3);
        Intent host = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessengerActivity.class.getName(), host.getComponent().getClassName());
        MessengerActivity started = Robolectric.buildActivity(MessengerActivity.class, host).setup().get();
        Intent sent = shadowOf(started).getNextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        String picture = sent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(picture, picture.startsWith("content://zenlabex.fileprovider/") && picture.endsWith("/" + name + "/finalPic.jpg"));
        assertTrue(started.isFinishing());
    }

    private static void tap(ShareAdapter adapter, int type) throws InterruptedException {
        Thread.sleep(1050); // a tap is taken at most once a second
        new ThirdPartyClickListener(adapter, new ShareTarget(type, 0, 0)).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
