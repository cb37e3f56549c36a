package zenlabex.vilo.im.permission;

import re.vilo.framework.preference.PreferenceHelper;

/**
 * Gives permission code a preference store through the PreferenceHelper static methods.
 */
public class PermissionBase extends PreferenceHelper {

}
