// Stand-in for the AppsFlyer 4.x SDK's AppsFlyerLib (attribution service, not served): getInstance,
// setDebugLog, startTracking, sendDeepLinkData and registerConversionListener. With no attribution
// server every install is organic: the conversion data says so, with the first-launch flag kept in
// the app's preferences. deliver() hands other conversion data to the registered listener as the
// SDK does when its server answers; only a test's own call makes one.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private boolean debugLog;
    private Context context;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public void startTracking(Application application, String devKey) {
        context = application;
        if (debugLog) Log.d("AppsFlyer", "start tracking");
    }

    public void sendDeepLinkData(Activity activity) {
        if (context == null) context = activity.getApplicationContext();
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        if (this.context == null) this.context = context.getApplicationContext();
        this.listener = listener;
        SharedPreferences prefs = this.context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, String> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", String.valueOf(firstLaunch));
        // Called at once, on the registering thread; the SDK instead calls it later, when its
        // server answers.
        listener.onInstallConversionDataLoaded(data);
    }

    public void deliver(Map<String, String> conversionData) {
        listener.onInstallConversionDataLoaded(conversionData);
    }
}
