/*
 * Declares no members and no behavior.
 */
package re.vilo.framework.config;

class ConfigMarker {

}
