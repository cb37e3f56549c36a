package zenlabex.vilo.im.ui.home.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed tasks on the main thread; cancel drops a task that has not run yet.
 */
public class MainThreadTimer extends Handler {

    public MainThreadTimer() {
        super(Looper.getMainLooper());
    }

    public void cancel(Runnable task) {
        // Drops only queued runs of this Runnable. A run already under way goes on.
        removeCallbacks(task);
    }
}
