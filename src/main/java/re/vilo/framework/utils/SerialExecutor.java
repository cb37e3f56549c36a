/*
 * Runs submitted tasks one at a time, in submission order, on AsyncTask.threadPoolExecutor. Each
 * task is wrapped in a SerialRunnable, and the next queued task is handed to the pool only when
 * the active one finishes.
 */
package re.vilo.framework.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    Runnable active;

    public synchronized void execute(final Runnable r) {
        tasks.offer(new SerialRunnable(this, r));
        if (active == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            AsyncTask.threadPoolExecutor.execute(active);
        }
    }
}
