/*
 * Wraps a task so that, whether it finishes or throws, its SerialExecutor then starts the next
 * queued task.
 */
package re.vilo.framework.utils;

class SerialRunnable implements Runnable {
    final Runnable runnable;

    final SerialExecutor executor;

    SerialRunnable(final SerialExecutor executor, final Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
