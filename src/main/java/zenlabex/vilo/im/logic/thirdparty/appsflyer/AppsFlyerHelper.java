package zenlabex.vilo.im.logic.thirdparty.appsflyer;

import android.app.Activity;

import com.appsflyer.h;

import re.vilo.framework.ui.BaseApplication;

/**
 * Helper class for AppsFlyer SDK
 */
public class AppsFlyerHelper {

    public static void init(Activity activity) {
        // Debug logging of the SDK is switched on only in debug builds.
        if (BaseApplication.debugMode) {
            h.c().a(true);
        }

        // Initialisation with the application context comes first; the calls that follow take the
        // activity.
        h.c().a(activity.getApplication(),
                "YOUR_APPSFLYER_DEV_KEY");
        h.c().a(activity);
        h.c().a(activity, new ConversionListener());
    }

}
