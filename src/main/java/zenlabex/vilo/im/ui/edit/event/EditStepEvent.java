package zenlabex.vilo.im.ui.edit.event;

import re.vilo.framework.event.BaseEvent;

/**
 * Reports the editing step that was reached.
 */
public class EditStepEvent extends BaseEvent {

    private final int step;

    public EditStepEvent(int step) {
        this.step = step;
    }

    @Override
    public int getType() {
        // The step is the event type, so subscribers switch on getType.
        return step;
    }
}
