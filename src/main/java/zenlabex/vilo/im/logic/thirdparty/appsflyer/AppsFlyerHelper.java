/*
 * Starts AppsFlyer attribution from an activity: it turns on SDK debug logging in debug builds,
 * then starts tracking, sends deep-link data and registers a ConversionListener that stores and
 * reports install attribution.
 */
package zenlabex.vilo.im.logic.thirdparty.appsflyer;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import re.vilo.framework.ui.BaseApplication;

/**
 * Helper class for AppsFlyer SDK
 */
public class AppsFlyerHelper {

    public static void init(Activity activity) {
        if (BaseApplication.debugMode) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        AppsFlyerLib.getInstance().startTracking(activity.getApplication(),
                "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
        AppsFlyerLib.getInstance().registerConversionListener(activity, new ConversionListener());
    }

}
