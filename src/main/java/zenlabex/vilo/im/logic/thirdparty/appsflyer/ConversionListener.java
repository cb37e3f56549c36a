/*
 * Handles AppsFlyer conversion callbacks. The install-data callback logs every attribute, saves
 * the media_source value to preferences and reports the whole map to the statistics agent. The
 * failure callback only logs, and the two attribution callbacks do nothing.
 */
package zenlabex.vilo.im.logic.thirdparty.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;

/**
 * Receives conversion callbacks; only the install conversion callbacks do any work.
 */
final class ConversionListener implements AppsFlyerConversionListener {

	@Override
	public void onInstallConversionFailure(String errorMessage) {
		Logger.catchDebug(
                "AppsFlyerHelper",
                "error getting conversion data: " + errorMessage);
	}

	@Override
	public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
		for (String attrName : conversionData.keySet()) {
			Logger.catchDebug("AppsFlyerHelper", "attribute: " + attrName + " = "
					+ conversionData.get(attrName));
            // The match ignores case, so "Media_Source" is stored too; if several casings are
            // present, whichever is iterated last wins.
            if (attrName.equalsIgnoreCase("media_source"))
                Preferences.putString("MEDIA_SOURCE_ID", conversionData.get(attrName));
        }

        if(null!=conversionData) {
            // The map is sent in its toString form, for example "{media_source=x, campaign=y}",
            // under the label "AppsFlyer".
            YoyoStatisticsAgent.reportWithPairs(21063, "AppsFlyer", conversionData.toString());
        }

	}


    @Override
    public void onAttributionFailure(String arg0) {

    }


    @Override
    public void onAppOpenAttribution(Map<String, String> arg0) {

    }
}
