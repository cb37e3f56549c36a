package re.vilo.framework.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.util.ArrayList;

import re.vilo.framework.utils.ReceiverUtils;

/**
 * Registers media and connectivity receivers and forwards their events to listeners.
 */
public class BackListener {

    /**
     * Both lists are iterated with for-each, so a listener that adds or removes listeners from
     * inside its callback causes a ConcurrentModificationException.
     */
    private ArrayList<ResultListener> storageListeners = new ArrayList<>();
    private BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);
    private ArrayList<NetworkStateListener> networkListeners = new ArrayList<>();
    private BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);
    private Context context;

    /**
     * Both receivers are registered as soon as the object exists, so every instance must be paired
     * with a call to release().
     */
    public BackListener(Context context) {
        this.context = context;
        registerReceivers();
    }

    /**
     * Header of registering methods of receivers.
     */
    private void registerReceivers() {
        // Media first, then network; release() unregisters them in the same order.
        registerMediaReceiver();
        registerNetworkReceiver();
    }

    /**
     * Header of unregistering methods of receivers.
     */
    public void release() {
        unregisterMediaReceiver();
        unregisterNetworkReceiver();
    }

    /**
     * Body of storage listeners notifier.
     *
     * @param storageState storage state
     * @param bundle       additional info
     */
    final void notifyStorageListeners(boolean storageState, Bundle bundle) {
        for (ResultListener listener : storageListeners) {
            listener.onResult(storageState, bundle);
        }
    }

    /**
     * Add storage state listener.
     *
     * @param listener listener
     */
    public void addStorageListener(ResultListener listener) {
        if (listener != null) {
            storageListeners.add(listener);
        }
    }

    /**
     * Body of method for registering media receiver.
     */
    void registerMediaReceiver() {
        if (mediaReceiver != null) {
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media broadcasts carry a file-scheme data URI, and a filter with no data scheme
            // would not match them.
            mediaFilter.addDataScheme(ContentResolver.SCHEME_FILE);
            ReceiverUtils.registerReceiver(mediaReceiver, mediaFilter);
        }
    }

    /**
     * Body of method for unregistering media receiver.
     */
    void unregisterMediaReceiver() {
        if (mediaReceiver != null) {
            ReceiverUtils.unregisterReceiver(mediaReceiver);
        }
    }

    /**
     * Add network state listener.
     *
     * @param listener listener
     */
    public void addNetworkListener(NetworkStateListener listener) {
        // Null is ignored. Duplicates are kept, so a listener added twice is notified twice and
        // needs two removals.
        if (listener != null) {
            networkListeners.add(listener);
        }
    }

    /**
     * Remove network state listener.
     *
     * @param listener listener
     */
    public void removeNetworkListener(NetworkStateListener listener) {
        if (listener != null) {
            networkListeners.remove(listener);
        }
    }

    /**
     * Body of method for registering network receiver.
     */
    void registerNetworkReceiver() {
        if (networkReceiver != null) {
            IntentFilter networkFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            ReceiverUtils.registerReceiver(networkReceiver, networkFilter);
        }
    }

    /**
     * Body of method for unregistering network receiver.
     */
    void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            ReceiverUtils.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Body of network state listeners notifier.
     *
     * @param networkState network state
     * @param bundle       additional info
     */
    final void notifyNetworkListeners(boolean networkState, Bundle bundle) {
        // Listeners are notified in the order they were added.
        for (NetworkStateListener listener : networkListeners) {
            listener.onNetworkStateChanged(networkState, bundle);
        }
    }
}
