package re.vilo.framework.event;

import android.os.Message;

import re.vilo.framework.model.BaseItem;

/**
 * Base of the bus events and messages: the type code of BaseItem and an optional Android Message.
 */
public class BaseEvent extends BaseItem {
    /**
     * May be null.
     */
    protected Message message;

    public int getEventType() {
        return getType();
    }
}
