/*
 * Exercises PushLogic's registration and the path of a push message through MiPushClient, the
 * app's receivers and EventBus, all inside one Robolectric application. runAs sets which process
 * the code appears to run in by replacing the activity manager's process list. deliverBroadcasts
 * plays the system's part by handing recorded broadcasts to XMMessageReceiver or
 * NotifyShowReceiver, chosen by component name. An "arrived" message is expected to end as a
 * NotifyData event for a registered subscriber. A "clicked" message is expected to start
 * MainActivity carrying the NotifyBean.
 */
package zenlabex.vilo.im.logic.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.module.bean.NotifyBean;
import zenlabex.vilo.im.module.notify.NotifyData;
import zenlabex.vilo.im.module.notify.NotifyShowReceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration as the start-up enables it (only the app's main process registers), and a
 * message that arrives reaching the app's receiver and home, and a tapped one relaunching the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class XiaomiPushLogicTest {

    /**
     * Plays home's part: it collects each NotifyData posted on the bus.
     */
    public static class Home {
        final List<NotifyData> shown = new ArrayList<>();

        public void onEvent(NotifyData data) {
            shown.add(data);
        }
    }

    /**
     * Lists a single running process with this process's pid and the given name, so code that
     * looks up its own pid there reads that name.
     */
    private static void runAs(Application app, String processName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.processName = processName;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    /** Hands the broadcasts sent to the app's push and notification receivers to them, as the system does. */
    private static void deliverBroadcasts(Application app) {
        // Copies and then clears the recorded broadcasts before delivering them. Broadcasts that
        // the receivers send while handling this batch are therefore kept for the next call, not
        // handled now.
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        shadowOf(app).clearBroadcastIntents();
        for (Intent intent : sent) {
            if (XMMessageReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                new XMMessageReceiver().onReceive(app, intent);
            } else if (NotifyShowReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                new NotifyShowReceiver().onReceive(app, intent);
            }
        }
    }

    @Test
    public void registersInTheMainProcessOnlyAndHandsMessagesToHome() {
        Application app = RuntimeEnvironment.getApplication();
        PushLogic logic = PushLogicHolder.getInstance(app).getPushLogic();
        // A name with a suffix after the package marks a secondary process, and enabling push
        // there must leave no registration id.
        runAs(app, app.getPackageName() + ":filedownloader");
        logic.setEnabled(true);
        assertNull(MiPushClient.getRegId(app));

        runAs(app, app.getPackageName());
        logic.setEnabled(true);
        // Under the bare package name, which is the main process, enabling push registers.
        assertNotNull(MiPushClient.getRegId(app));
        // Hands over the registration broadcasts first, so they are not mixed with the message's
        // broadcasts below.
        deliverBroadcasts(app);

        Home home = new Home();
        EventBus.register(home);
        try {
            MiPushClient.deliver(app, "arrived",
                    new MiPushMessage("{\"push_type\":\"1\",\"group_id\":\"7\",\"video_url\":\"http://v.example/1.mp4\"}"));
            deliverBroadcasts(app);
            // Exactly one NotifyData arrives, carrying group_id 7 and push_type 1 from the JSON
            // payload.
            assertEquals(1, home.shown.size());
            assertEquals("7", home.shown.get(0).getData().getGroupId());
            assertEquals("1", home.shown.get(0).getData().getPush_type());
        } finally {
            EventBus.unregister(home);
        }
    }

    @Test
    public void tappedNotificationRelaunchesTheAppFromTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushClient.deliver(app, "clicked",
                new MiPushMessage("{\"push_type\":\"1\",\"group_id\":\"7\",\"video_url\":\"http://v.example/1.mp4\"}"));
        // Called twice, because a broadcast that a receiver sends during the first call is handed
        // over only by the second.
        deliverBroadcasts(app);
        deliverBroadcasts(app);
        // The next started activity is expected to be a relaunch of MainActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // started from the receiver, outside an activity: Android (target 28+) throws unless it asks for a new task
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The relaunch intent carries the message as a NotifyBean extra holding the payload's
        // group_id.
        assertEquals("7", ((NotifyBean) started.getSerializableExtra("NotifyBean")).getGroupId());
    }
}
