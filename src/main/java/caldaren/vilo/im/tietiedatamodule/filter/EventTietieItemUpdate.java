/*
 * Event with no fields; getEventType always returns 1.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import re.vilo.framework.event.BaseEvent;

/**
 * Item解析完成
 */
public class EventTietieItemUpdate extends BaseEvent {
    @Override
    public int getEventType() {
        return 1;
    }
}
