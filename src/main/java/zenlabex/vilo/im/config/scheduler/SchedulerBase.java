package zenlabex.vilo.im.config.scheduler;

import re.vilo.framework.prefs.BasePreferences;

public class SchedulerBase extends BasePreferences {
}
