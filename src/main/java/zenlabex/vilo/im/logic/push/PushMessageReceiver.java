/*
 * Broadcast receiver that logs each intent it gets at debug level, with a line break before the
 * intent's text, and does nothing else.
 */
package zenlabex.vilo.im.logic.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import re.vilo.framework.logging.Logger;

public class PushMessageReceiver extends BroadcastReceiver {


	public static final String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.catchDebug(TAG, ">>> Receive intent: \r\n" + intent);
	}
};
