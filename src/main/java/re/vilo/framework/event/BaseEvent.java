package re.vilo.framework.event;

import android.os.Message;

/**
 * Base of the bus events and messages: a type code and an optional Android Message.
 */
public class BaseEvent {
    protected Message message;

    public int getType() {
        return 0;
    }

    public int getEventType() {
        return getType();
    }
}
