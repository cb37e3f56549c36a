/*
 * Event type that adds nothing to BaseEvent.
 */
package zenlabex.vilo.im.module.navigation;

import re.vilo.framework.event.BaseEvent;

public class NavigationBase extends BaseEvent {
}
