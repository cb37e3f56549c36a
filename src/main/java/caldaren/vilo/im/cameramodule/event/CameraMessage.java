/*
 * EventBus event of type 1 wrapping an Android Message; camera code posts it with what 105 to
 * report failures.
 */
package caldaren.vilo.im.cameramodule.event;

import android.os.Message;

import re.vilo.framework.event.BaseEvent;

public class CameraMessage extends BaseEvent {
    public CameraMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public int getType() {
        return 1;
    }
}
