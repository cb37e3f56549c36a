package zenlabex.vilo.im.module.share;

import re.vilo.framework.event.BaseEvent;

/**
 * Base type for share events; it adds nothing to BaseEvent.
 */
public class ShareEventBase extends BaseEvent {
}
