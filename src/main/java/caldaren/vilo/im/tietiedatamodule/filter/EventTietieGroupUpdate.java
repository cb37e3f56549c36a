/*
 * Event with no fields whose getEventType is always 1.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import re.vilo.framework.event.BaseEvent;

/**
 * Item组加载完成
 */
public class EventTietieGroupUpdate extends BaseEvent {
    @Override
    public int getEventType() {
        return 1;
    }
}
