package re.vilo.framework.network;

/**
 * Holds the application's network state listener so that it can be reached, and stopped, later.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();

    /**
     * Volatile, so a listener set on one thread is seen on others. It is null until set.
     */
    private volatile NetworkListener listener;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return instance;
    }

    public NetworkListener getListener() {
        return listener;
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }
}
