package zenlabex.vilo.im.permission;

import re.vilo.framework.prefs.Preferences;

/**
 * Gives permission code a preference store through the Preferences static methods.
 */
public class PermissionBase extends Preferences {

}
