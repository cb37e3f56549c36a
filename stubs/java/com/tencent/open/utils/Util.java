// Stand-in for the QQ Connect SDK's open.utils.Util (Tencent, not served). It answers as the SDK does on a
// phone without QQ: nobody is signed in and nothing is shared.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    /** Whether the QQ app is installed, which sharing to QQ needs. */
    public static boolean isSupportShareToQQ(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
