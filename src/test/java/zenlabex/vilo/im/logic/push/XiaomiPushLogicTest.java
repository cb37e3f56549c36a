package zenlabex.vilo.im.logic.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration as the start-up enables it: only the app's main process registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class XiaomiPushLogicTest {

    private static void runAs(Application app, String processName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = processName;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void registersInTheMainProcessOnly() {
        Application app = RuntimeEnvironment.getApplication();
        PushLogic logic = PushLogicHolder.getInstance(app).getPushLogic();
        runAs(app, app.getPackageName() + ":filedownloader");
        logic.setEnabled(true);
        assertNull(MiPushClient.getRegId(app));

        runAs(app, app.getPackageName());
        logic.setEnabled(true);
        assertNotNull(MiPushClient.getRegId(app));
    }
}
