package zenlabex.vilo.im.ui.edit.event;

import re.vilo.framework.event.BaseEvent;

/**
 * Posted when an effect is picked that this device's GPU may not run well.
 */
public class GpuWarningEvent extends BaseEvent {
}
