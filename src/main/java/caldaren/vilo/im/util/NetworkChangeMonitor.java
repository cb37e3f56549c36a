package caldaren.vilo.im.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import re.vilo.framework.network.NetworkObserver;
import re.vilo.framework.utils.BroadcastUtils;

public class NetworkChangeMonitor implements NetworkObserver {

    /**
     * The receiver gets this monitor at construction and registers immediately, so stop() must be
     * called to unregister it.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
    boolean connected = false;

    public NetworkChangeMonitor() {
        registerConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        if (connectivityReceiver != null) {
            IntentFilter mNetworkStateIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            BroadcastUtils.registerReceiver(connectivityReceiver, mNetworkStateIntentFilter);
        }
    }

    private void unregisterConnectivityReceiver() {
        if(connectivityReceiver != null) {
            BroadcastUtils.unregisterReceiver(connectivityReceiver);
        }
    }

    public void stop() {
        unregisterConnectivityReceiver();
    }

}
