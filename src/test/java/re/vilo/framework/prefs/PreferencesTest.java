/*
 * Checks that Preferences keeps values beyond its cached instance: values are written through the
 * static setters, the instance is dropped by reflection, and the values are read back. It also
 * checks that missing keys read as each getter's default.
 */
package re.vilo.framework.prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PreferencesTest {

    /** Drops the shared instance, as a new process would start without it. */
    private static void restart() throws Exception {
        // Nulls the private static field by reflection, so the next static call must build a new
        // instance that sees only what was stored.
        Field instance = Preferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void valuesSurviveANewInstanceAndMissingKeysReadAsDefaults() throws Exception {
        restart(); // an instance left by an earlier test holds that test's application
        Preferences.putString("city", "Lyon");
        Preferences.putInt("count", 5);
        // 2^40 lies beyond int range; a long truncated to an int would read back as 0.
        Preferences.putLong("time", 1L << 40);
        Preferences.putBoolean("first", true);
        // getDouble is expected to read a double from its stored long bits, so 0.75 must come back
        // exactly.
        Preferences.putLong("ratio", Double.doubleToLongBits(0.75));
        restart();

        assertEquals("Lyon", Preferences.getString("city"));
        assertEquals(5, Preferences.getInt("count", 0));
        assertEquals(Long.valueOf(1L << 40), Preferences.getLong("time", 0L));
        assertTrue(Preferences.getBoolean("first"));
        assertEquals(0.75, Preferences.getDouble("ratio"), 0);

        // Missing keys read as "" for strings, false for booleans, -1f for floats and 0.0 for
        // doubles.
        assertEquals("", Preferences.getString("none"));
        assertFalse(Preferences.getBoolean("none"));
        assertEquals(-1f, Preferences.getFloat("none"), 0);
        assertEquals(0.0, Preferences.getDouble("none"), 0);
    }
}
