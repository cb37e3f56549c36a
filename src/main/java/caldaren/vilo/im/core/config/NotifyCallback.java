/*
 * Empty marker type passed through Notifier to NotifyHandler.onNotify; the shortest Notifier
 * overload passes null.
 */
package caldaren.vilo.im.core.config;

public interface NotifyCallback {
}
