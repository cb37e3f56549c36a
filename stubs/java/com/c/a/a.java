// Stand-in for the obfuscated leak detector's entry point (debug tool; used only behind
// AppConfig.debugFlag): a(Context) = isInAnalyzerProcess, a(Application) = install. There is no
// separate analyzer process.
package com.c.a;

import android.app.Application;
import android.content.Context;

public class a {

    public static boolean a(Context context) {
        return false;
    }

    public static b a(Application application) {
        return new b();
    }
}
