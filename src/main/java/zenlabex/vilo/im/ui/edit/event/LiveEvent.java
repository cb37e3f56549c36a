package zenlabex.vilo.im.ui.edit.event;

import re.vilo.framework.event.BaseEvent;

/**
 * Drag state of the shot list: the type says what happened, screenY where on screen.
 */
public class LiveEvent extends BaseEvent {

    private final int type;

    public int screenY;

    /**
     * screenY stays 0 for events built without a position.
     */
    public LiveEvent(int type) {
        this.type = type;
    }

    public LiveEvent(int type, int screenY) {
        this.type = type;
        this.screenY = screenY;
    }

    @Override
    public int getType() {
        return type;
    }
}
