package zenlabex.vilo.im.logic.thirdparty.weixin;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.core.config.AppConfigBuilder;
import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.NotifyCallback;
import caldaren.vilo.im.core.config.NotifyHandler;
import caldaren.vilo.im.core.list.item.DefaultItem;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.ui.ActivityStack;
import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-in and share through the app's manager on a phone without WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WeixinAuthManagerTest {

    public static class Resets {
        int count;

        public void onEvent(DefaultItem item) {
            count++;
        }
    }

    @Test
    public void signInAndShareSayWeChatIsNotInstalled() {
        final List<String> notices = new ArrayList<>();
        ConfigHolder.setConfig(new AppConfigBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setWeixinAppId(CaldaRenUtil.getMetaData("THIRD_WEXIN_APP_ID"))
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.push(activity);
        Resets resets = new Resets();
        EventBus.register(resets);
        try {
            WeixinAuthManager manager = WeixinAuthManager.getInstance();
            manager.requestAuth();
            assertEquals(1, notices.size());
            assertEquals(activity.getString(zenlabex.vilo.im.R.string.Not_Installed_Wechat), notices.get(0));
            assertEquals(1, resets.count);

            WeixinUserInfo share = new WeixinUserInfo();
            share.province = "http://www.sharehost.example/player/?video=1";
            share.valid = true;
            manager.shareContent(share);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(zenlabex.vilo.im.R.string.Not_Installed_Wechat),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(2, resets.count);
        } finally {
            EventBus.unregister(resets);
            ActivityStack.remove(activity);
        }
    }
}
