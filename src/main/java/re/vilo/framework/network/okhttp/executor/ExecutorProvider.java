/*
 * Provides one process-wide Executor that posts each Runnable to the main thread's Looper, so
 * callbacks run on the UI thread in the order they were posted.
 */
package re.vilo.framework.network.okhttp.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The executor that OkHttpManager delivers request results on: the main thread.
 */
public class ExecutorProvider {
    private static final ExecutorProvider instance = new ExecutorProvider();

    private final Executor executor = new Executor() {
        // Bound to the main looper explicitly, so the executor behaves the same whichever thread
        // first loads this class.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Returns at once; the command runs later, even when execute is called on the main
            // thread.
            handler.post(command);
        }
    };

    private ExecutorProvider() {
    }

    public static ExecutorProvider getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
