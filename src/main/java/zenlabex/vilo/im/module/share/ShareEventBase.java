package zenlabex.vilo.im.module.share;

import re.vilo.framework.event.EventBase;

/**
 * Base type for share events; it adds nothing to EventBase.
 */
public class ShareEventBase extends EventBase {
}
