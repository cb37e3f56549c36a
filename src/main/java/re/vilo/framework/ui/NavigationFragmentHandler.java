package re.vilo.framework.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler that passes its messages to the page's handleMessage.
 */
class NavigationFragmentHandler extends Handler {
    final NavigationFragment fragment;

    NavigationFragmentHandler(NavigationFragment fragment) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
        // creates the handler.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.handleMessage(msg);
    }
}
