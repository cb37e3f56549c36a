/*
 * Small Android helpers: one switches an activity's fullscreen window flag on or off, and the
 * other opens an app's store page by trying a market: URI first and a web URL second.
 */
package re.vilo.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

public class AppUtils {
    public static void setFullscreen(final Activity activity, boolean fullscreen) {
        if (fullscreen) {
            // The attributes are read, changed and written back, and setAttributes is the call
            // that makes the window apply the changed flag.
            final android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        } else {
            final android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Clearing with AND-NOT removes only the fullscreen bit and keeps every other window
            // flag as it was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
        }
    }

    /**
     * Open someone app in market.
     *
     * @param packageName app package name.
     * @param context The context.
     */
    public static void openInMarket(String packageName, Context context) {
        // A null context, a null package name or an empty package name returns at once without
        // doing anything.
        if (context == null || packageName == null || packageName.length() == 0) {
            return;
        }
        String urlPrefix = "market://details?id=";
        String url = urlPrefix + packageName;
        String urlHttpPrefix = "http://market.android.com/details?id=";
        String urlHttp = urlHttpPrefix + packageName;

        // ok stays true only if the market: intent starts; any exception, such as no activity
        // handling that scheme, switches to the web URL.
        boolean ok = true;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ok = false;
        }

        if (!ok) {
            try {
                // A failure here is swallowed, so the method never throws and gives the caller no
                // sign that nothing opened.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlHttp)));
            } catch (Exception e) {
            }
        }
    }
}
