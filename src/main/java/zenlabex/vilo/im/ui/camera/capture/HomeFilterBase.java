/*
 * Empty Preferences subclass; HomeFilterModel reads a stored int flag through its static getInt.
 */
package zenlabex.vilo.im.ui.camera.capture;

import re.vilo.framework.prefs.Preferences;

public class HomeFilterBase extends Preferences {
}
