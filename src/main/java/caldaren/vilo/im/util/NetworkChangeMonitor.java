/*
 * Watches for connectivity changes by registering a receiver for the connectivity broadcast, and
 * the receiver is given this monitor. Registration happens in the constructor, so creating an
 * instance starts the listening. stop unregisters the receiver, and must be called to release the
 * registration.
 */
package caldaren.vilo.im.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import re.vilo.framework.network.NetworkListener;
import re.vilo.framework.utils.ReceiverUtils;

public class NetworkChangeMonitor implements NetworkListener {

    /**
     * The receiver is built with this monitor, so it can report changes back to it.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
    boolean connected = false;

    public NetworkChangeMonitor() {
        // Registering here means no separate start call is needed. Each instance registers its own
        // receiver.
        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        if (connectivityReceiver != null) {
            IntentFilter mNetworkStateIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            ReceiverUtils.registerReceiver(connectivityReceiver, mNetworkStateIntentFilter);
        }
    }

    private void unregisterConnectivityReceiver() {
        if(connectivityReceiver != null) {
            ReceiverUtils.unregisterReceiver(connectivityReceiver);
        }
    }

    public void stop() {
        unregisterConnectivityReceiver();
    }

}
