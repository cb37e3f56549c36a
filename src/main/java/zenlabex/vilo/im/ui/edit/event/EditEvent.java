package zenlabex.vilo.im.ui.edit.event;

import android.os.Message;

import re.vilo.framework.event.BaseEvent;

/**
 * Editor event: either an Android Message (its what tells the step) or a type with a value.
 */
public class EditEvent extends BaseEvent {

    private int type;

    public int value;

    public EditEvent(Message message) {
        // message is inherited from BaseEvent; with this constructor the type stays 0.
        this.message = message;
    }

    public EditEvent(int type) {
        this.type = type;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public int getType() {
        return type;
    }
}
