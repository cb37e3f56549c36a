/*
 * Host-supplied display of notices: onNotify gets the resolved text and duration from Notifier,
 * and dismiss is called by Notifier.dismissNotify.
 */
package caldaren.vilo.im.core.config;

import android.content.Context;

public interface NotifyHandler {
    public void onNotify(Context ctx, int type, String text, int duration, NotifyCallback callback);
    public void dismiss(Context ctx);
}
