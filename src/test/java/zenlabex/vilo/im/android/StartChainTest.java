package zenlabex.vilo.im.android;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.xiaomi.mipush.sdk.MiPushClient;

import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.config.scheduler.SchedulerBase;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.home.HomeFragment;
import zenlabex.vilo.im.ui.setting.StartGuideFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The program's start: the manifest's ZenlabexApp runs its main-process set-up, MainActivity hands itself to
 * NavigationManager and reaches home; a new install shows the start guide once over home; the
 * scheduler, asked once as the app starts with its network up, names Qiniu
 * (stubs/server/data/ngs.media.example/scheduler.txt), so uploads go there and push registers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainTest {

    @Test
    public void newInstallSeesTheGuideOverHomeAndTheNextStartGoesHome() throws Exception {
        // The Robolectric runner builds the app class named in the manifest. The second check ties
        // the framework's singleton to that same instance, so code calling
        // BaseApplication.getInstance() reaches the app under test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZenlabexApp);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity has handed itself to NavigationManager by the end of setup.
        assertSame(controller.get(), NavigationManager.getCurrentActivity());
        StartGuideFragment guide = AppRun.until(StartGuideFragment.class);
        // Home is already on the navigator's stack beneath the guide, so leaving the guide returns
        // to it.
        assertTrue(NavigationManager.getInstance().getPopNavigator().contains("HomeFragment"));
        // On the first guide page, tagged 0, the start button stays hidden.
        assertEquals(View.GONE, guide.getView().findViewWithTag(0).findViewById(R.id.start_now).getVisibility());
        Fragment home = AppRun.passGuide();
        assertTrue(home.getView().isShown());
        // home bound the server's packs while it was on top, before the guide came over it
        assertEquals(8, ((RecyclerView) home.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
        // The file_urls value and the upload server index both come from the one scheduler request
        // made at start-up.
        assertEquals("qiniu", SchedulerBase.getString("file_urls", ""));
        assertEquals(0, UrlConfig.getUploadServerIndex());
        // A registration id exists only if the start enabled push in the main process.
        assertNotNull(MiPushClient.getRegId(controller.get()));

        // the next start reads the build code that this one saved: a normal start, straight home
        controller.pause().stop();
        // Resets the install type before the second activity is built, so this start is decided by
        // what the first run saved.
        ZenlabexApp.setInstallType(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.until(HomeFragment.class);
        // A further second of running gives any delayed screen time to come up; home must still be
        // on top afterwards.
        AppRun.run(1000);
        assertTrue(AppRun.top() instanceof HomeFragment);
    }
}
