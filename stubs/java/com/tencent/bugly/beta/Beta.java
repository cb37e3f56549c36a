// Stand-in for the settings class of Bugly's upgrade module (com.tencent.bugly.beta.Beta, shipped in
// crashreport_upgrade, which is not on this build's classpath; crash reporting itself is the served
// crashreport). The settings are kept; with no upgrade module, no upgrade is checked or fetched.
package com.tencent.bugly.beta;

import java.io.File;

public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long initDelay;
    public static File storageDir;
    public static int smallIconId;
    public static int largeIconId;
    public static boolean enableNotification = true;
    public static boolean autoDownloadOnWifi;
    public static boolean enableHotfix;
}
