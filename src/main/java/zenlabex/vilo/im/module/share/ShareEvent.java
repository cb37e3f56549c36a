package zenlabex.vilo.im.module.share;

import re.vilo.framework.event.BaseEvent;

/**
 * Posted when a share starts, so the screen under the share panel releases its player.
 */
public class ShareEvent extends BaseEvent {
}
