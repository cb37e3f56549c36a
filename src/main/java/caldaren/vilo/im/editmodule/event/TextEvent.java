/*
 * Event built from a text string; index, checked and level stay at their defaults until callers
 * set them.
 */
package caldaren.vilo.im.editmodule.event;

import re.vilo.framework.event.BaseEvent;

public class TextEvent extends BaseEvent {
    public int index;
    public boolean checked;
    public int level;
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }

    @Override
    public int getType() {
        return 1;
    }
}
