/*
 * Event carrying the index of a finished page, with a fixed tag string; getType always returns 1.
 */
package caldaren.vilo.im.editmodule.event;

import re.vilo.framework.event.BaseEvent;

public class PageFinishEvent extends BaseEvent {
    protected final String tag;
    public int index;

    public PageFinishEvent(int index) {
        this.tag = "EventPageFinish";
        this.index = index;
    }

    @Override
    public int getType() {
        return 1;
    }
}
