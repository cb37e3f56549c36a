/*
 * Event with no payload whose getType override always returns 1.
 */
package zenlabex.vilo.im.ui.startguide.event;

import re.vilo.framework.event.BaseEvent;

public class StartGuideEvent extends BaseEvent {
    @Override
    public int getType() {
        return 1;
    }
}
