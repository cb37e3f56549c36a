/*
 * Event of type 1 exposing BaseEvent's message field; it has no constructor that sets it.
 */
package caldaren.vilo.im.cameramodule.event;

import android.os.Message;

import re.vilo.framework.event.BaseEvent;

public class CameraEvent extends BaseEvent {
    public Message getMessage() {
        return message;
    }

    @Override
    public int getType() {
        return 1;
    }
}
