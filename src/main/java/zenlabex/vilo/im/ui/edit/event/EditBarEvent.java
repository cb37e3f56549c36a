package zenlabex.vilo.im.ui.edit.event;

import re.vilo.framework.event.BaseEvent;
import zenlabex.vilo.im.ui.edit.view.layout.EditTabBarLayout;

/**
 * Asks the edit tab bar to change for the given bottom panel.
 */
public class EditBarEvent extends BaseEvent {

    private final int type;

    public final EditTabBarLayout.EDIT_BOTTOM_TYPE bottomType;

    public EditBarEvent(int type, EditTabBarLayout.EDIT_BOTTOM_TYPE bottomType) {
        this.type = type;
        this.bottomType = bottomType;
    }

    @Override
    public int getType() {
        // The constructor's type, so subscribers tell these events apart by it.
        return type;
    }
}
