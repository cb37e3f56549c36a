package re.vilo.framework.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the storage listeners whether external storage is mounted after each media broadcast.
 */
class MediaStateReceiver extends BroadcastReceiver {
    final BackListener backListener;

    MediaStateReceiver(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, such as unmounted or removed, counts as not mounted.
        boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        backListener.notifyStorageListeners(mounted, intent.getExtras());
    }
}
