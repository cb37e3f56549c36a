// Stand-in for an obfuscated debug monitor that the survey could not identify (used only behind
// AppConfig.debugFlag): a(Application) starts it. Here it logs the start and does nothing more.
package com.a.a;

import android.app.Application;
import android.util.Log;

public class a {

    public static void a(Application application) {
        Log.d("DebugMonitor", "started for " + application.getPackageName());
    }
}
