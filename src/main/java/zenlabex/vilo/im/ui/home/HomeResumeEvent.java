/*
 * Event type with no fields of its own; it adds nothing to BaseEvent.
 */
package zenlabex.vilo.im.ui.home;

import re.vilo.framework.event.BaseEvent;

public class HomeResumeEvent extends BaseEvent {

    public HomeResumeEvent() {
        super();
    }

}
