// Stand-in for the Sina Weibo 3.x SDK's LogUtil (not served). It answers as the SDK does on a phone
// without Weibo: nobody is signed in and nothing is shared.
package com.sina.weibo.sdk.utils;

public class LogUtil {
    static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
