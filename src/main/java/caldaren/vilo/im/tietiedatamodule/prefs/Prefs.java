package caldaren.vilo.im.tietiedatamodule.prefs;

import re.vilo.framework.prefs.Preferences;

/**
 * Module-level alias for Preferences, adding no behaviour of its own.
 */
public class Prefs extends Preferences {
}
