/*
 * Frame loop for CSurfaceView that runs on the looper it is given. Each message 1 draws one frame
 * into the locked surface canvas when SceneManager is ready, then posts the next 1 after the
 * view's frameInterval.
 */
package re.vilo.framework.anim;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SurfaceRefreshHandler extends Handler {
    final CSurfaceView view;

    SurfaceRefreshHandler(CSurfaceView v, Looper looper) {
        super(looper);
        view = v;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (SceneManager.getInstance().isReady()) {
                try {
                    // If lockCanvas fails because the surface is gone, the catch below drops that
                    // frame.
                    Canvas canvas = view.holder.lockCanvas(null);
                    try {
                        view.drawContent(canvas);
                    } finally {
                        // Unlocking in finally keeps the surface from staying locked when drawing
                        // throws.
                        view.holder.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                }
            }
            // The tick is reposted even when the manager is not ready, so the loop keeps polling
            // until drawing becomes possible.
            sendEmptyMessageDelayed(1, view.frameInterval);
        }
    }
}
