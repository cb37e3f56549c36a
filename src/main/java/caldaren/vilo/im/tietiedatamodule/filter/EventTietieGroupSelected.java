/*
 * Carries the chosen TietieGroup in a public field; getEventType reports 1 whichever constructor
 * built it.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import re.vilo.framework.event.BaseEvent;

/**
 * 选中贴贴组的通知
 */
public class EventTietieGroupSelected extends BaseEvent {
    public TietieGroup group;
    /**
     * Leaves group null until it is assigned.
     */
    public EventTietieGroupSelected() {
    }

    public EventTietieGroupSelected(TietieGroup group) {
        this.group = group;
    }

    @Override
    public int getEventType() {
        return 1;
    }
}
