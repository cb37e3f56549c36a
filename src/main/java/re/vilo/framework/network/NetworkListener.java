package re.vilo.framework.network;

/**
 * The app's network state monitor, as held by NetworkManager.
 */
public interface NetworkListener {
}
