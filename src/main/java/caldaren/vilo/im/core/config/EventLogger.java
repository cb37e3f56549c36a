/*
 * Static entry points that forward events to the EventListener of the current AppConfig. The
 * listener is looked up on every call, so a config set later takes effect at once, and events are
 * dropped while it is null.
 */
package caldaren.vilo.im.core.config;

import java.util.HashMap;

public class EventLogger {
    public static void logEvent(String eventId) {
        EventListener listener = ConfigHolder.getConfig().eventListener;
        if (listener != null) {
            listener.logEvent(eventId);
        }
    }
    public static void logEventEnd(String eventId) {
        EventListener listener = ConfigHolder.getConfig().eventListener;
        if (listener != null) {
            listener.logEventEnd(eventId);
        }
    }
    public static void logEventWithParams(final HashMap<String, String> data) {
        EventListener listener = ConfigHolder.getConfig().eventListener;
        if (listener != null) {
            listener.logEventWithParams(data);
        }
    }
}
