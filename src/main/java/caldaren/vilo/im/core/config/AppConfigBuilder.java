/*
 * Collects app settings through chained setters, each returning the same builder, and turns them
 * into an AppConfig with build(). String setters log the new value at verbose level under
 * AppConfig.TAG, the secret masked; object setters log nothing. Any setter may be skipped, leaving
 * its default.
 */
package caldaren.vilo.im.core.config;

import android.content.Context;
import caldaren.vilo.im.core.data.location.LocationSource;
import re.vilo.framework.logging.Logger;

public class AppConfigBuilder {
    /**
     * Defaults are a null context, empty strings for names and keys, and null for the location
     * source and every callback; EventLogger, Notifier and SharingChannel skip their work when the
     * matching callback is null.
     */
    Context context = null;
    String appName = "";
    String qqAppId = "";
    String weiboAppKey = "";
    String weiboRedirectUrl = "";
    String weixinAppId = "";
    String weixinAppSecret = "";
    LocationSource mapper;
    NotifyHandler notifyHandler;
    ShareListener shareListener;
    EventListener eventListener;

    public AppConfigBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public AppConfigBuilder setAppName(String appName) {
        this.appName = appName;
        Logger.catchVerbose(AppConfig.TAG, "appName:" + appName);
        return this;
    }

    public AppConfigBuilder setQqAppId(String appId) {
        this.qqAppId = appId;
        Logger.catchVerbose(AppConfig.TAG, "qqAppID:" + appId);
        return this;
    }

    public AppConfigBuilder setWeiboAppKey(String appKey) {
        this.weiboAppKey = appKey;
        Logger.catchVerbose(AppConfig.TAG, "weiboAppKey:" + appKey);
        return this;
    }

    public AppConfigBuilder setWeiboRedirectUrl(String redirectUrl) {
        this.weiboRedirectUrl = redirectUrl;
        Logger.catchVerbose(AppConfig.TAG, "weiboRedirectUrl:" + redirectUrl);
        return this;
    }

    public AppConfigBuilder setWeixinAppId(String appId) {
        this.weixinAppId = appId;
        Logger.catchVerbose(AppConfig.TAG, "weixinAppID:" + appId);
        return this;
    }

    public AppConfigBuilder setWeixinAppSecret(String appSecret) {
        this.weixinAppSecret = appSecret;
        // the secret itself is kept out of the log
        Logger.catchVerbose(AppConfig.TAG, "weixinAppSecret:***");
        return this;
    }

    /**
     * The source is wired into LocationHelper only once the built config is passed to
     * ConfigHolder.setConfig.
     */
    public AppConfigBuilder setMapper(LocationSource mapper) {
        this.mapper = mapper;
        return this;
    }

    public AppConfigBuilder setNotifyHandler(NotifyHandler handler) {
        this.notifyHandler = handler;
        return this;
    }

    public AppConfigBuilder setEventListener(EventListener listener) {
        this.eventListener = listener;
        return this;
    }

    public AppConfigBuilder setShareListener(ShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    /**
     * Each call makes a new AppConfig from the current values, so one builder can yield several
     * configs and changing it afterwards leaves earlier ones as they were.
     */
    public AppConfig build() {
        return new AppConfig(this);
    }
}
