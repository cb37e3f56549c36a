package re.vilo.framework.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import re.vilo.framework.utils.NetworkUtils;

/**
 * Tells the network listeners whether a network is available after each connectivity broadcast.
 */
class NetworkStateReceiver extends BroadcastReceiver {
    final BackListener backListener;

    NetworkStateReceiver(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Availability is read afresh from NetworkUtils, not from the intent; the extras are only
        // passed through.
        backListener.notifyNetworkListeners(NetworkUtils.isNetworkAvailable(), intent.getExtras());
    }
}
