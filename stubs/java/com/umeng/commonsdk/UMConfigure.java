// Stand-in for Umeng's UMConfigure (analytics service, not served): it keeps the settings that
// MobclickAgent's stand-in works with; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static int deviceType;
    public static String pushSecret;
    static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }
}
