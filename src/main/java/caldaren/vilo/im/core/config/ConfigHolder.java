/*
 * Process-wide holder for the current AppConfig, read through static getters by EventLogger,
 * Notifier and SharingChannel. Until setConfig runs it holds a config from an empty builder, so
 * getContext returns null.
 */
package caldaren.vilo.im.core.config;

import android.content.Context;
import caldaren.vilo.im.core.data.location.LocationHelper;
import re.vilo.framework.logging.Logger;

public class ConfigHolder {
    private static AppConfig config;

    static {
        config = new AppConfig(new AppConfigBuilder());
    }

    /**
     * config must not be null, as its mapper is read at once; a null mapper only logs a warning
     * and leaves LocationHelper with whatever source it had before.
     */
    public static void setConfig(AppConfig config) {
        ConfigHolder.config = config;
        if (ConfigHolder.config.mapper != null) {
            LocationHelper.getInstance().setSource(ConfigHolder.config.mapper);
        } else {
            Logger.logWarn("map wrapper is null");
        }
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static Context getContext() {
        return config.context;
    }
}
