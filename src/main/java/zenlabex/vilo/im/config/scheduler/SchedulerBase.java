/*
 * Preferences subclass with no members; Scheduler uses its static getString and putString calls to
 * store endpoint lists.
 */
package zenlabex.vilo.im.config.scheduler;

import re.vilo.framework.prefs.Preferences;

public class SchedulerBase extends Preferences {
}
