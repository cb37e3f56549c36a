/*
 * Immutable snapshot of app settings: the constructor copies each of the builder's eleven fields,
 * so later setter calls on that builder never reach a config already built. Strings arrive as the
 * builder left them, empty by default, and the location source, handler and listener fields may be
 * null.
 */
package caldaren.vilo.im.core.config;

import android.content.Context;
import caldaren.vilo.im.core.data.location.LocationSource;

public class AppConfig {
    /**
     * Log tag under which AppConfigBuilder's string setters record each value they are given.
     */
    public final static String TAG = "b";

    public final Context context;
    public final String appName;
    public final String qqAppId;
    public final String weiboAppKey;
    public final String weiboRedirectUrl;
    public final String weixinAppId;
    public final String weixinAppSecret;
    /**
     * ConfigHolder.setConfig passes this to LocationHelper only when it is non-null.
     */
    public final LocationSource mapper;
    public final NotifyHandler notifyHandler;
    public final ShareListener shareListener;
    public final EventListener eventListener;

    public AppConfig(AppConfigBuilder builder) {
        this.context = builder.context;
        this.appName = builder.appName;
        this.qqAppId = builder.qqAppId;
        this.weiboAppKey = builder.weiboAppKey;
        this.weiboRedirectUrl = builder.weiboRedirectUrl;
        this.weixinAppId = builder.weixinAppId;
        this.weixinAppSecret = builder.weixinAppSecret;
        this.mapper = builder.mapper;
        this.notifyHandler = builder.notifyHandler;
        this.eventListener = builder.eventListener;
        this.shareListener = builder.shareListener;

    }
}
