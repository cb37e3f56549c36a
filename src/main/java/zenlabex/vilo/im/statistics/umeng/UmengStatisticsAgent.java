/*
 * Forwards statistics events and page lifecycle calls to the Umeng analytics SDK through static
 * methods. reportEvent turns a StatisticsRequest into a parameter map, adds the stored channel,
 * and sends it with the request's cmd as the event id. The enabled flag switches event reporting
 * off without affecting the lifecycle calls.
 */
package zenlabex.vilo.im.statistics.umeng;

import android.content.Context;

import caldaren.vilo.im.statisticsmodule.StatisticsRequest;
import caldaren.vilo.im.storage.AppConfig;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

import zenlabex.vilo.im.android.ZenlabexApp;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.ui.BaseApplication;

public class UmengStatisticsAgent {

    /**
     * Checked only by reportEvent; the page and process calls ignore it.
     */
    public static boolean enabled = true;

    public static void initialize() {
        UMConfigure.init(ZenlabexApp.getInstance(), 1, "");
    }

    public static void reportEvent(StatisticsRequest request) {
        if (enabled) {
            try {
                HashMap<String, String> map = StatisticsRequest.toParamMap(request);
                // The channel comes from the MEDIA_SOURCE_ID preference, falling back to
                // AppConfig.noneText.
                map.put("channel", Preferences.getString("MEDIA_SOURCE_ID", AppConfig.noneText));
                if (map.size() > 0) {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "" + request.cmd, map);
                }
                else {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "" + request.cmd);
                }
            }
            catch (Exception e) {
                // Failures are logged and swallowed, so a failed report does not throw to the
                // caller.
                Logger.catchException("UMengStatisticsAgent", e);
            }
        }
    }

    public static void onPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPagePause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onProcessKill(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
