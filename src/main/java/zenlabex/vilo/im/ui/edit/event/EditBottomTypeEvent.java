/*
 * Carries the chosen bottom panel in one public field, which stays null until a sender sets it.
 */
package zenlabex.vilo.im.ui.edit.event;

import re.vilo.framework.event.BaseEvent;
import zenlabex.vilo.im.ui.edit.view.layout.EditTabBarLayout;

/**
 * Selects the editor's bottom panel.
 */
public class EditBottomTypeEvent extends BaseEvent {

    public EditTabBarLayout.EDIT_BOTTOM_TYPE bottomType;
}
