package zenlabex.vilo.im.ui.setting;

import re.vilo.framework.preference.BasePreferences;

/**
 * Preferences store shared by the settings and watermark screens.
 */
public class SettingPrefs extends BasePreferences {
}
