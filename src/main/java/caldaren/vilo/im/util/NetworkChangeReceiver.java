/*
 * On each connectivity broadcast, reads the active network from the system connectivity service
 * and writes whether it is connected into the monitor's connected field.
 */
package caldaren.vilo.im.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the monitor's connected flag in step with the connectivity broadcasts.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    private final NetworkChangeMonitor monitor;

    NetworkChangeReceiver(NetworkChangeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        monitor.connected = info != null && info.isConnected();
    }
}
