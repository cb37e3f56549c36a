/*
 * Receives analytics events forwarded by EventLogger: a single id, the end of an id, or a map of
 * parameters.
 */
package caldaren.vilo.im.core.config;

import java.util.HashMap;

public interface EventListener {
    public void logEvent(String eventId);

    public void logEventEnd(String eventId);

    public void logEventWithParams(HashMap<String, String> data);
}
