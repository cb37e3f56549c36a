/*
 * Progress event whose type code is the state value set on it, unlike the sibling events fixed at
 * 1.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import re.vilo.framework.event.BaseEvent;

public class EventTietieProgress extends BaseEvent {
    private int state;
    private int progress;

    /**
     * Returns this so the state can be set in a chain.
     */
    public EventTietieProgress setState(int state) {
        this.state = state;
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int getEventType() {
        return state;
    }
}
