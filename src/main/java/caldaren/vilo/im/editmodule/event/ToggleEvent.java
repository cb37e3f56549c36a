/*
 * Event pairing a text string with a boolean flag, both set at construction; getType returns 1.
 */
package caldaren.vilo.im.editmodule.event;

import re.vilo.framework.event.BaseEvent;

public class ToggleEvent extends BaseEvent {
    public boolean flag;
    public String text;

    public ToggleEvent(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    @Override
    public int getType() {
        return 1;
    }
}
