/*
 * Draws sticker covers through StickerCoverFactory and reads back what they show. A Factory2 on
 * the application's inflater builds each TextView and BatteryView and records it in made, so a
 * test can check the texts and battery level after a cover is made. The cover cache is emptied
 * before each test so each cover is built again. The time, date and battery covers are compared
 * with the clock and a sticky battery broadcast. The city weather cover is checked after a
 * simulated location fix and a stubbed Geocoder result.
 */
package caldaren.vilo.im.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.data.location.LocationHelper;
import caldaren.vilo.im.editmodule.sticker.BatteryView;
import re.vilo.framework.ui.BaseApplication;
import stubserver.PhoneApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live-info stickers: the sticker tab's cover for the time, date, battery and weather templates
 * is drawn from the clock, the battery broadcast and the location source at the moment it is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StickerCoverFactoryTest {

    /** Keeps the text views and battery views that the covers inflate. */
    private final List<View> made = new ArrayList<>();

    /**
     * Texts come back in inflation order, so a test can compare them as an ordered list.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View v : made) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    @Before
    public void keepInflatedViews() {
        // Returning null for any other view name lets the inflater build that view in its normal
        // way.
        LayoutInflater.from(RuntimeEnvironment.getApplication()).setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // The four-argument form forwards to the three-argument one, so views are recorded
                // whichever form the inflater calls.
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                View v = name.equals("TextView") ? new TextView(context, attrs)
                        : name.equals(BatteryView.class.getName()) ? new BatteryView(context, attrs) : null;
                if (v != null) {
                    made.add(v);
                }
                return v;
            }
        });
        // Covers made by an earlier test in this sandbox are kept by template id.
        ((LruCache<?, ?>) ReflectionHelpers.getStaticField(StickerCoverFactory.class, "coverBitmapCache")).evictAll();
    }

    @Test
    public void timeDateAndBatteryCoversShowTheirValues() {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays available to a receiver registered after it is sent, so the
        // cover can read level 60 when it is built.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60));
        Date now = new Date();

        // Template 6 is expected to show the hour and minute as hh:mm and the lowercase am or pm
        // marker for the moment captured just above.
        assertNotNull(StickerCoverFactory.createCoverBitmap(6));
        assertTrue(texts().toString(), texts().contains(new SimpleDateFormat("hh:mm").format(now)));
        assertTrue(texts().toString(), texts().contains(new SimpleDateFormat("a", Locale.ENGLISH).format(now).toLowerCase()));

        // Clearing between covers means texts() only sees the views of the cover being checked.
        made.clear();
        assertNotNull(StickerCoverFactory.createCoverBitmap(8));
        assertTrue(texts().containsAll(Arrays.asList(new SimpleDateFormat("d", Locale.ENGLISH).format(now),
                new SimpleDateFormat("MMM", Locale.ENGLISH).format(now), new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now))));

        made.clear();
        // Template 15 is the battery cover; the test checks the level field of the first
        // BatteryView it finds.
        assertNotNull(StickerCoverFactory.createCoverBitmap(15));
        for (View v : made) {
            if (v instanceof BatteryView) {
                // 60 % shows three of the five bars
                assertEquals(3, (int) ReflectionHelpers.getField(v, "level"));
                return;
            }
        }
        throw new AssertionError("no battery view in the battery cover");
    }

    /**
     * The app's map wrapper, handed in at start: a fix from the location provider gives the city
     * weather cover the place from Geocoder and the weather server's temperature.
     */
    @Test
    @Config(application = PhoneApp.class)
    public void cityWeatherCoverShowsThePlaceAndTheWeatherOfTheFix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Address place = new Address(Locale.ENGLISH);
        place.setLocality("Paris");
        place.setCountryName("France");
        // The Geocoder inside the app's map wrapper is reached by reflection, and its shadow
        // returns Paris, France for any lookup.
        shadowOf((Geocoder) ReflectionHelpers.getField(ConfigHolder.getConfig().mapper, "geocoder")).setFromLocation(Arrays.asList(place));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.86);
        fix.setLongitude(2.34);
        // The simulated fix goes to the location provider's listeners, which is how the location
        // source learns where the phone is.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // This loop tries at most 100 times; each pass advances the main looper by 100 ms and
        // sleeps 50 ms, until the weather reply has set the temperature to "68".
        for (int i = 0; i < 100 && !LocationHelper.getInstance().getTemperature().equals("68"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertNotNull(StickerCoverFactory.createCoverBitmap(21));
        // The expected list is exact and in inflation order: the temperature first and then the
        // place's locality, with no other text.
        assertEquals(Arrays.asList("68", "Paris"), texts());
    }
}
