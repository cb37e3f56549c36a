// Stand-in for the AppsFlyer 4.x SDK's AppsFlyerLib (attribution service, not served), under the
// obfuscated names the app calls.
// c() = getInstance, a(boolean) = setDebugLog, a(Application, key) = startTracking,
// a(Activity) = sendDeepLinkData, a(Activity, f) = registerConversionListener. With no attribution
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

public class h {
    private static final h instance = new h();

    private boolean debugLog;
    private Context context;
    private f listener;

    public static h c() {
        return instance;
    }

    public void a(boolean debug) {
        debugLog = debug;
    }

    public void a(Application application, String devKey) {
        context = application;
        if (debugLog) Log.d("AppsFlyer", "start tracking");
    }

    public void a(Activity activity) {
        if (context == null) context = activity.getApplicationContext();
    }

    public void a(Activity activity, f listener) {
        if (context == null) context = activity.getApplicationContext();
        this.listener = listener;
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, String> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", String.valueOf(firstLaunch));
        // Here the listener hears back within this call; the SDK answers only after its server
        // replies.
        listener.a(data);
    }

    public void deliver(Map<String, String> conversionData) {
        listener.a(conversionData);
    }
}
