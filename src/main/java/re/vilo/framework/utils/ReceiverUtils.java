/*
 * Registers and unregisters broadcast receivers on the application context. Any throwable is
 * caught and passed to Logger under the "MsgCenter" tag instead of being raised, so a failed call,
 * such as unregistering a receiver that was never registered, returns normally.
 */
package re.vilo.framework.utils;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class ReceiverUtils {

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            BaseApplication.getInstance().registerReceiver(receiver, filter);
        } catch (Throwable localThrowable) {
            Logger.catchException("MsgCenter", localThrowable);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            BaseApplication.getInstance().unregisterReceiver(receiver);
        } catch (Throwable localThrowable) {
            Logger.catchException("MsgCenter", localThrowable);
        }
    }
}
