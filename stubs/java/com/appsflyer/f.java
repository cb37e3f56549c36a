// Stand-in for the AppsFlyer 4.x SDK's AppsFlyerConversionListener (attribution service, not served), under the
// obfuscated names the app calls.
// a(Map) = onInstallConversionDataLoaded, a(String) = onInstallConversionFailure,
// b(Map) = onAppOpenAttribution, b(String) = onAttributionFailure.
package com.appsflyer;

import java.util.Map;

public interface f {

    void a(Map<String, String> conversionData);

    void a(String errorMessage);

    void b(Map<String, String> attributionData);

    void b(String errorMessage);
}
