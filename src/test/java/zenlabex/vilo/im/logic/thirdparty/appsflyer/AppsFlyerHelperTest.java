package zenlabex.vilo.im.logic.thirdparty.appsflyer;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The start registers the app's conversion listener (AppsFlyerHelper.init, as MainActivity
 * calls it); an organic install stores no media source, a campaign's conversion stores its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppsFlyerHelperTest {

    @Test
    public void conversionStoresItsMediaSource() {
        // Registers the listener against a fully set-up plain activity, as MainActivity would.
        AppsFlyerHelper.init(Robolectric.buildActivity(Activity.class).setup().get());
        // Before any conversion arrives nothing is stored, which is also the organic outcome.
        assertNull(Preferences.getString("MEDIA_SOURCE_ID", null));

        Map<String, String> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "campaign_network");
        // deliver hands the map to the registered listener as a conversion result. The non-organic
        // status makes it store media_source under MEDIA_SOURCE_ID.
        AppsFlyerLib.getInstance().deliver(conversion);
        assertEquals("campaign_network", Preferences.getString("MEDIA_SOURCE_ID", null));
    }
}
