/*
 * Creates the holder on the first getInstance call and returns that same one afterwards, ignoring
 * later contexts.
 */
package zenlabex.vilo.im.logic.push;

import android.content.Context;

/**
 * Holds the one push client of the process (Xiaomi push).
 */
public class PushLogicHolder {

    private static PushLogicHolder instance;

    private final PushLogic pushLogic;

    private PushLogicHolder(Context context) {
        // The application context keeps the push client from holding on to the caller's activity.
        pushLogic = new XiaomiPushLogic(context.getApplicationContext());
    }

    public static synchronized PushLogicHolder getInstance(Context context) {
        if (instance == null) {
            instance = new PushLogicHolder(context);
        }
        return instance;
    }

    public PushLogic getPushLogic() {
        return pushLogic;
    }
}
