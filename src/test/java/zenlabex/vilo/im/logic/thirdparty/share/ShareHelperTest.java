/*
 * Each test installs an app config whose notify handler collects notice texts in order. It also
 * pushes a Robolectric activity onto ActivityStack and registers a FlowEnds counter on the
 * EventBus; tearDown undoes all three and puts back an empty config. Shares start their activities
 * from that pushed activity, so startNext takes its next started intent and builds that activity.
 * Toasts are read after idling the main looper, notices from the handler's list, and DefaultItem
 * events count how many flows ended.
 */
package zenlabex.vilo.im.logic.thirdparty.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caldaren.vilo.im.core.config.AppConfigBuilder;
import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.NotifyCallback;
import caldaren.vilo.im.core.config.NotifyHandler;
import caldaren.vilo.im.core.list.item.DefaultItem;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.ui.ActivityStack;
import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.thirdparty.facebook.FacebookActivity;
import zenlabex.vilo.im.logic.thirdparty.qq.QQActivity;
import zenlabex.vilo.im.logic.thirdparty.weibo.WeiboActivity;
import zenlabex.vilo.im.logic.thirdparty.weixin.WeixinAuthManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a saved picture and signing in through the app's managers on a phone without the
 * social apps: each channel says its app is not installed and ends its flow; with the apps there,
 * each gets the picture through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareHelperTest {

    public static class FlowEnds {
        int count;

        public void onEvent(DefaultItem item) {
            // Called for each DefaultItem posted while registered.
            count++;
        }
    }

    /**
     * The texts the app's notify handler was given, in order.
     */
    private final List<String> notices = new ArrayList<>();
    private final FlowEnds ends = new FlowEnds();
    private Activity top;

    @Before
    public void setUp() {
        ConfigHolder.setConfig(new AppConfigBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setNotifyHandler(new NotifyHandler() {
                    @Override
                    public void onNotify(Context ctx, int type, String text, int duration, NotifyCallback callback) {
                        notices.add(text);
                    }

                    @Override
                    public void dismiss(Context ctx) {
                    }
                })
                .build());
        // The activity is run through setup, so it is resumed before being pushed.
        top = Robolectric.buildActivity(Activity.class).setup().get();
        // Pushed so that code starting activities from the stack's top uses this one.
        ActivityStack.push(top);
        EventBus.register(ends);
    }

    @After
    public void tearDown() {
        EventBus.unregister(ends);
        ActivityStack.remove(top);
        // Reset to an empty config, so the collecting handler does not reach the next test.
        ConfigHolder.setConfig(new AppConfigBuilder().build());
    }

    private String latestToast() {
        // Idles the main looper first, so toasts it has posted are shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity that the last call asked for, as the system would. */
    private Activity startNext(Class<? extends Activity> type) {
        // Takes the next started intent off the activity and checks its target class.
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds that activity from the same intent, as the system would.
        Activity started = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    @Test
    public void pictureShareSaysEachAppIsNotInstalled() {
        ShareInfo info = new ShareInfo();
        // Only a path is given; no file is written there.
        info.imagePath = RuntimeEnvironment.getApplication().getFilesDir() + "/saved.jpg";

        ShareHelper.shareImage(info, 35);
        // Channel 35 shows its toast without starting an activity.
        assertEquals(text(R.string.Not_Installed_Instagram), latestToast());

        ShareHelper.shareImage(info, 5);
        Activity qq = startNext(QQActivity.class);
        assertEquals(text(R.string.Not_Installed_QQ), latestToast());
        // Channel 5 starts its activity, which shows the toast and finishes.
        assertTrue(qq.isFinishing());

        ShareHelper.shareImage(info, 19);
        Activity weibo = startNext(WeiboActivity.class);
        assertEquals(text(R.string.Not_Installed_Weibo), latestToast());
        assertTrue(weibo.isFinishing());

        ShareHelper.shareImage(info, 8);
        assertEquals(text(R.string.Not_Installed_Wechat), latestToast());
        // Over these four shares, three flow-end events were posted.
        assertEquals(3, ends.count);
    }

    @Test
    public void installedAppsGetThePictureThroughTheFileProvider() {
        ShareInfo info = new ShareInfo();
        info.imagePath = RuntimeEnvironment.getApplication().getFilesDir() + "/saved.jpg";
        String[] apps = {"com.facebook.katana", "com.twitter.android", "com.instagram.android", "jp.naver.line.android"};
        // Channel numbers are paired with the packages by index.
        int[] channels = {34, 31, 35, 33};
        for (int i = 0; i < apps.length; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            // Registering the package makes the channel see its app as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
            ShareHelper.shareImage(info, channels[i]);
            Intent sent = shadowOf(top).getNextStartedActivity();
            assertEquals(apps[i], sent.getPackage());
            // The picture in the files dir reaches the target as a content URI under the app's
            // file provider.
            assertEquals("content://zenlabex.fileprovider/files/saved.jpg", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
    }

    @Test
    public void facebookActivityTriesToShareTheVideoItIsStartedWith() {
        // The clip path is passed as an extra; the file itself does not exist.
        Intent start = new Intent(top, FacebookActivity.class)
                .putExtra("video_path", RuntimeEnvironment.getApplication().getFilesDir() + "/clip.mp4");
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, start).setup();
        assertEquals(text(R.string.Not_Installed_Facebook), latestToast());
        // Destroys the activity, so it does not outlive the test.
        facebook.destroy();
    }

    @Test
    public void signInAnswersAsWithoutTheApps() {
        // Each sign-in activity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(QQActivity.class, new Intent(top, QQActivity.class)).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WeiboActivity.class, new Intent(top, WeiboActivity.class)).setup().get().isFinishing());
        WeixinAuthManager.getInstance().requestAuth();

        String failed = text(R.string.login_auth_error_tip);
        // The two sign-in activities send an auth-error notice each, and the third request sends
        // the not-installed notice, in that order.
        assertEquals(Arrays.asList(failed, failed, text(R.string.Not_Installed_Wechat)), notices);
        assertEquals(3, ends.count);
    }
}
