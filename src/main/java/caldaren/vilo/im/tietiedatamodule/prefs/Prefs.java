package caldaren.vilo.im.tietiedatamodule.prefs;

import re.vilo.framework.prefs.SharedPrefs;

/**
 * Module-level alias for SharedPrefs, adding no behaviour of its own.
 */
public class Prefs extends SharedPrefs {
}
