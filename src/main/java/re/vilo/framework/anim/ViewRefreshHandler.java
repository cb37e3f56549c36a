/*
 * Main-thread tick for CGLView: each message 1 invalidates the view when SceneManager is ready,
 * which makes onDraw run, then reposts itself after frameInterval milliseconds.
 */
package re.vilo.framework.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ViewRefreshHandler extends Handler {
    final CGLView view;

    ViewRefreshHandler(CGLView v, Looper looper) {
        super(looper);
        view = v;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (SceneManager.getInstance().isReady()) {
                view.invalidate();
            }
            // Reposted even when the manager is not ready, so the loop keeps polling.
            sendEmptyMessageDelayed(1, view.frameInterval);
        }
    }
}
