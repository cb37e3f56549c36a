package re.vilo.framework.utils;

import android.os.Build;

/**
 * Checks of what the running Android version offers.
 */
class PlatformUtils {

    /**
     * True from Android 3.0 (API 11) on, where tasks may be queued on a serial executor.
     */
    static boolean hasSerialExecutorSupport() {
        // HONEYCOMB is API 11, so this is false only on API 10 and below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
