/*
 * Shows and dismisses user notices through the NotifyHandler of the current AppConfig. The
 * overloads funnel into one another: the two short forms pick a duration from the type, the
 * resource form loads the text, and the text form calls the handler, skipping it when null.
 */
package caldaren.vilo.im.core.config;

import android.content.Context;

public class Notifier {

    public static void showNotify(Context ctx, int type, int res) {
        showNotify(ctx, type, res, getDuration(type), null);
    }

    public static void showNotify(Context ctx, int type, int res, NotifyCallback cb) {
        showNotify(ctx, type, res, getDuration(type), cb);
    }

    /**
     * res must name a string resource, because Resources.getString throws otherwise; the text is
     * loaded before the handler is checked.
     */
    public static void showNotify(Context ctx, int type, int res, int duration, NotifyCallback callback) {
        String text = ctx.getResources().getString(res);
        showNotify(ctx, type, text, duration, callback);
    }

    public static void showNotify(Context ctx, int type, String text, int duration, NotifyCallback callback) {
        NotifyHandler handler = ConfigHolder.getConfig().notifyHandler;
        if (handler != null) {
            handler.onNotify(ctx, type, text, duration, callback);
        }
    }

    public static void dismissNotify(Context ctx) {
        NotifyHandler handler = ConfigHolder.getConfig().notifyHandler;
        if (handler != null) {
            handler.dismiss(ctx);
        }
    }

    // type 3 is shown for a longer time than the others
    private static int getDuration(int type) {
        // Example: showNotify(ctx, 3, res) passes 30 on, any other type passes 2; the handler
        // decides what unit that is.
        return (type == 3) ? 30 : 2;
    }

}
