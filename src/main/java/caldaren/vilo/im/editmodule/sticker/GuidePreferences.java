/*
 * Empty Preferences subclass whose static getBoolean and putBoolean store guide-shown flags.
 */
package caldaren.vilo.im.editmodule.sticker;

import re.vilo.framework.prefs.Preferences;

public class GuidePreferences extends Preferences {

}
