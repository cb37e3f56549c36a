/*
 * Holds the single Config, which the JVM builds when this class is first initialised.
 */
package re.vilo.framework.config;

class ConfigHolder {
    final static Config INSTANCE = new Config();
}
