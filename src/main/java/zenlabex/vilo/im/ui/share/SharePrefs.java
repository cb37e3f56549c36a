/*
 * Empty Preferences subclass; the share code reads the last uploaded video id through it.
 */
package zenlabex.vilo.im.ui.share;

import re.vilo.framework.prefs.Preferences;

public class SharePrefs extends Preferences {
}
