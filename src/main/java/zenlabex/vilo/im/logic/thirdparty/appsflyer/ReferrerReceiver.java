/*
 * Receives the referrer broadcast and only logs it: the "referrer" string extra plus, when
 * present, the full extras bundle, under the tag "AppsFlyerHelper_ReferrerReceiver".
 */
package zenlabex.vilo.im.logic.thirdparty.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import re.vilo.framework.logging.Logger;

/**
 * Receiver for AppsFlyer referrer
 */
public class ReferrerReceiver extends BroadcastReceiver {

    protected final String logTag = "AppsFlyerHelper_" + ReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // getExtras() returns null when the intent carries no extras, and calling toString() on it
        // would then throw, so it is checked first.
        if (null != intent.getExtras()) {
            Logger.catchVerbose(logTag, "onReceive: " + referrer + "  getExtras:" + intent.getExtras().toString());
        } else {
            Logger.catchVerbose(logTag, "onReceive: " + referrer);
        }
    }
}
