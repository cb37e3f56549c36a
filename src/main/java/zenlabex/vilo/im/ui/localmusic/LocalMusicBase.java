package zenlabex.vilo.im.ui.localmusic;

import re.vilo.framework.prefs.Preferences;

/**
 * Empty subclass of Preferences with no members of its own.
 */
public class LocalMusicBase extends Preferences {
}
