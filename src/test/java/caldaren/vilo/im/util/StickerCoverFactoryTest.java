package caldaren.vilo.im.util;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import caldaren.vilo.im.editmodule.sticker.BatteryView;
import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J37 live-info stickers: the sticker tab's cover for the time, date and battery templates is drawn
 * from the clock and the battery broadcast at the moment it is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StickerCoverFactoryTest {

    /** Keeps the text views and battery views that the covers inflate. */
    private final List<View> made = new ArrayList<>();

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View v : made) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void timeDateAndBatteryCoversShowTheirValues() {
        Context app = RuntimeEnvironment.getApplication();
        LayoutInflater.from(app).setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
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
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60));
        Date now = new Date();
        // Covers made by an earlier test in this sandbox are kept by template id.
        ((LruCache<?, ?>) ReflectionHelpers.getStaticField(StickerCoverFactory.class, "coverBitmapCache")).evictAll();

        assertNotNull(StickerCoverFactory.createCoverBitmap(6));
        assertTrue(texts().toString(), texts().contains(new SimpleDateFormat("hh:mm").format(now)));
        assertTrue(texts().toString(), texts().contains(new SimpleDateFormat("a", Locale.ENGLISH).format(now).toLowerCase()));

        made.clear();
        assertNotNull(StickerCoverFactory.createCoverBitmap(8));
        assertTrue(texts().containsAll(Arrays.asList(new SimpleDateFormat("d", Locale.ENGLISH).format(now),
                new SimpleDateFormat("MMM", Locale.ENGLISH).format(now), new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now))));

        made.clear();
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
}
