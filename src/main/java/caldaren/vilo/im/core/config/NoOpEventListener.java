/*
 * EventListener whose three methods ignore their arguments, usable where a listener is wanted but
 * no events should be recorded.
 */
package caldaren.vilo.im.core.config;

import java.util.HashMap;

public class NoOpEventListener implements EventListener {
    @Override
    public void logEvent(String eventId) {
    }

    @Override
    public void logEventEnd(String eventId) {
        // no impl
    }

    @Override
    public void logEventWithParams(HashMap<String, String> data) {
        // no impl
    }
}
