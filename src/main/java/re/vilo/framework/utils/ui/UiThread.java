/*
 * Static entry points for running work on the main looper's handler, with posted tasks wrapped so
 * their exceptions are logged. postLatest() and postCounted() each keep at most one pending
 * message of their kind, because they clear earlier ones before scheduling. MainHandler calls them
 * again after every run.
 */
package re.vilo.framework.utils.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class UiThread {
    private static Handler handler = new MainHandler(Looper.getMainLooper());
    private static Object lock = new Object();

    public static final boolean post(Runnable task) {
        if (handler == null) {
            return false;
        }
        return handler.post(new SafeRunnable(task));
    }

    public static final boolean postDelayed(Runnable task, long delayMillis) {
        if (handler == null) {
            return false;
        }
        return handler.postDelayed(new SafeRunnable(task), delayMillis);
    }

    /**
     * Scheduling replaces any pending repeating task; the task then reruns every interval
     * milliseconds.
     */
    public static void postLatest(Runnable task, int interval) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(1);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = task;
        msg.arg1 = interval;
        handler.sendMessageDelayed(msg, interval);
    }

    public static void postCounted(TimedTask task, int interval, int ticks) {
        if ((handler == null) || (task == null)) {
            return;
        }
        handler.removeMessages(2);
        // Zero ticks call onFinish() at once on the calling thread; a positive count ends after
        // that many ticks.
        if (ticks == 0) {
            task.onFinish();
            return;
        }
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = task;
        msg.arg1 = interval;
        msg.arg2 = ticks;
        handler.sendMessageDelayed(msg, interval);
    }

    public static void runOnUiThread(Runnable task, boolean sync) {
        // On the main thread the task runs directly and unwrapped, so its exceptions reach the
        // caller.
        if (DensityUtils.isMainThread()) {
            task.run();
            return;
        }
        if (!sync) {
            post(task);
            return;
        }
        boolean[] done = new boolean[1];
        post(new SyncRunnable(task, done));
        synchronized (done) {
            // Checking the flag under the lock covers a task that finished before this thread got
            // here. An interrupt is logged, and the call then returns without waiting further.
            if (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    Logger.catchException("UiThreadHandler", e);
                }
            }
        }
    }
}
