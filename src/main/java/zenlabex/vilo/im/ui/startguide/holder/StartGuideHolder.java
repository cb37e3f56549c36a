/*
 * Preferences subclass that declares no members of its own.
 */
package zenlabex.vilo.im.ui.startguide.holder;

import re.vilo.framework.prefs.Preferences;

public class StartGuideHolder extends Preferences {
}
