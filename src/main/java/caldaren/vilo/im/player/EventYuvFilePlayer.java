package caldaren.vilo.im.player;

import android.os.Message;

import re.vilo.framework.event.BaseEvent;

/**
 * Wraps the tracker's playback message (what 100: frame range to play) for EventBus.
 */
public class EventYuvFilePlayer extends BaseEvent {

    public EventYuvFilePlayer(Message msg) {
        // The Message instance itself is kept, so its fields are read as they stand when handled.
        message = msg;
    }

    public Message getMessage() {
        return message;
    }
}
