package zenlabex.vilo.im.module.screen;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Method;

import re.vilo.framework.logging.Logger;

/**
 * Size of the screen notch, {width, height} in pixels, as the phone makers report it; {0, 0} when
 * the screen has none.
 */
public class NotchUtils {

    /**
     * True only when the reported height is above zero; the width is never checked.
     */
    public static boolean hasNotch(Context context) {
        return getNotchHeight(context) > 0;
    }

    public static int getNotchHeight(Context context) {
        return getNotchSize(context)[1];
    }

    public static int[] getNotchSize(Context context) {
        try {
            // Huawei reports the size itself.
            Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // When Huawei reports no notch, the Xiaomi and OPPO checks below still run.
            if ((Boolean) cls.getMethod("hasNotchInScreen").invoke(null)) {
                return (int[]) cls.getMethod("getNotchSize").invoke(null);
            }
        } catch (ClassNotFoundException e) {
            // not a Huawei phone
        } catch (Exception e) {
            // Any other reflection failure is logged, and the checks below still run.
            Logger.catchException("NotchUtils", e);
        }
        // Xiaomi and OPPO notches are as tall as the status bar.
        if ("1".equals(systemProperty("ro.miui.notch"))
                || context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return new int[]{0, statusBarHeight(context)};
        }
        return new int[]{0, 0};
    }

    private static int statusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimen is not found, so the height is then 0 and hasNotch
        // is false even on Xiaomi or OPPO.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any failure gives null, which never equals "1".
            return null;
        }
    }
}
