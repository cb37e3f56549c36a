/*
 * Each test starts the app with AppRun and reaches the settings screen through openSettings, which
 * waits for HomeFragment and taps its settings icon until a SettingFragment is returned. It then
 * clicks views and checks the stored preferences, the drawn state or the fragment that comes next.
 * AppRun.until supplies the fragment of a class once it is shown, and AppRun.run lets a span of
 * time pass, so the steps within each test depend on that order of waits.
 */
package zenlabex.vilo.im.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.ui.home.HomeFragment;
import zenlabex.vilo.im.ui.setting.webview.SettingWebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, opened from the home settings icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingJobsTest {

    /**
     * The switch starts off and one click turns it on. The rest of the test checks that a second
     * MainActivity reads the stored value back.
     */
    @Test
    public void saveToAlbumSwitchKeepsItsStateAcrossARestart() throws Exception {
        AppRun.start();
        SettingFragment setting = openSettings();
        assertFalse(setting.isSaveDefaultToLocal());
        setting.getView().findViewById(R.id.save_picture_default).performClick();
        assertTrue(setting.isSaveDefaultToLocal());

        // the app starts again, a normal start: a new MainActivity, home, settings
        AppRun.run(1000);
        ZenlabexApp.setInstallType(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        SettingFragment again = openSettings();
        assertTrue(again.isSaveDefaultToLocal());
        // Besides the flag, the icon must be drawn from the switch_on resource, so the view state
        // follows the stored value and not only the field.
        assertEquals(R.drawable.switch_on, shadowOf(((ImageView) again.getView()
                .findViewById(R.id.ib_save_piture)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void watermarkScreenStoresTheChosenStyle() throws Exception {
        AppRun.start();
        openSettings().getView().findViewById(R.id.rl_watermark).performClick();
        WaterMarkSettingFragment watermark = AppRun.until(WaterMarkSettingFragment.class);
        RecyclerView list = watermark.getView().findViewById(R.id.rv_watermark_style);
        // Tapping the item at adapter position 2 must store "watermark1_w" under the white-style
        // key, and the fragment's current style must agree with it.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_item_watermark).performClick();
        assertEquals("watermark1_w", SettingPrefs.getString("water_style_white", ""));
        assertEquals("watermark1_w", watermark.getCurrentStyle());
        // Lets the first tap's posted work settle before the toggle of position 0 is tapped. That
        // toggle must store the no-watermark style under the same key.
        AppRun.run(100);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.is_add_watermark).performClick();
        assertEquals(WaterMarkStyles.getInstance().noWatermarkStyle, SettingPrefs.getString("water_style_white", ""));
    }

    @Test
    public void feedbackTermsAndPrivacyOpenTheWebPageWithTheirTitles() throws Exception {
        AppRun.start();
        SettingFragment setting = openSettings();
        // Each pair is a clickable row id and the string resource that its web page must show as
        // the header.
        int[][] entries = {{R.id.feedback_text, R.string.FEEDBACK}, {R.id.terms_of_service_text, R.string.TERMS_OF_POLICY},
                {R.id.privacy_policy_text, R.string.PRIVACY_OF_POLICY}};
        for (int[] entry : entries) {
            setting.getView().findViewById(entry[0]).performClick();
            SettingWebFragment web = AppRun.until(SettingWebFragment.class);
            assertEquals(setting.getString(entry[1]), ((TextView) web.getView().findViewById(R.id.tv_header_topic)).getText().toString());
            // Only the URL's prefix is checked, so the three pages may have different paths.
            assertTrue(web.getArguments().getString("extra_url").startsWith("http://www.app.example/"));
            // Back must return to SettingFragment before the next row is clicked, since the rows
            // are looked up on setting's view.
            web.getView().findViewById(R.id.ll_back).performClick();
            AppRun.until(SettingFragment.class);
        }
    }

    @Test
    public void closingTheWebPageDestroysItsWebView() throws Exception {
        AppRun.start();
        openSettings().getView().findViewById(R.id.feedback_text).performClick();
        // The WebView is kept before leaving, so it can still be checked after the page has been
        // removed.
        View page = AppRun.until(SettingWebFragment.class).getView();
        WebView webView = page.findViewById(R.id.web_view);
        page.findViewById(R.id.ll_back).performClick();
        AppRun.until(SettingFragment.class);
        // The extra second gives the destroy call time to run if it is posted rather than made at
        // once.
        AppRun.run(1000);
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /**
     * The settings icon is looked up on the home fragment that until returns. Its click is handed
     * to tapUntil as an action, together with the class to wait for.
     */
    private static SettingFragment openSettings() throws Exception {
        View icon = AppRun.until(HomeFragment.class).getView().findViewById(R.id.setting);
        return AppRun.tapUntil(icon::performClick, SettingFragment.class);
    }
}
