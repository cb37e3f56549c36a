/*
 * Adds nothing to the framework Preferences class; the get and put calls elsewhere in this code go
 * through it.
 */
package caldaren.vilo.im.core.config;

public class SharedPrefs extends re.vilo.framework.prefs.Preferences {
}
