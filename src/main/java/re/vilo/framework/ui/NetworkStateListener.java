package re.vilo.framework.ui;

import android.os.Bundle;

/**
 * Listener interface <br>
 */
public interface NetworkStateListener {
    /**
     * Result implementation method
     *
     * @param state  network state
     * @param bundle additional info
     */
    void onNetworkStateChanged(boolean state, Bundle bundle);
}
