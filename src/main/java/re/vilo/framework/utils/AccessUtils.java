package re.vilo.framework.utils;

import android.content.Context;

import re.vilo.framework.prefs.Preferences;

/**
 * The network access state saved for the app: 1 allowed, 0 refused, -1 not saved.
 */
public class AccessUtils {

    private static final String KEY_ACCESS_STATE = "access_state";

    public static int getAccessState(Context context) {
        // -1 comes back when no state was ever saved under the key.
        return Preferences.getInt(KEY_ACCESS_STATE, -1);
    }
}
