/*
 * Empty Preferences subclass; settings screens call its inherited static accessors through it.
 */
package zenlabex.vilo.im.ui.setting;

import re.vilo.framework.prefs.Preferences;

public class SettingPrefs extends Preferences {
}
