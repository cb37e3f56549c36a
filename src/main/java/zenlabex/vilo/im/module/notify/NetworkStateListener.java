/*
 * Forwards connectivity changes to the notify page: losing the network shows the fragment's error
 * overlay, while regaining it changes nothing until the user taps refresh.
 */
package zenlabex.vilo.im.module.notify;

import android.os.Bundle;

import zenlabex.vilo.im.R;


class NetworkStateListener implements re.vilo.framework.ui.NetworkStateListener {
    final NotifyShowFragment fragment;

    NetworkStateListener(NotifyShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkStateChanged(boolean hasNetwork, Bundle bundle) {
        if(!hasNetwork){
            fragment.showNetError(R.string.Network_unavailable);
        }
    }
}
