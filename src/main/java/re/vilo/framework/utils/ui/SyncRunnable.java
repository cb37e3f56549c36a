/*
 * Runs a task for a caller blocked in UiThread.runOnUiThread with sync set. done[0] is set and
 * notified in finally, under the array's monitor, so the waiter wakes even if the task throws.
 */
package re.vilo.framework.utils.ui;

import re.vilo.framework.logging.Logger;

final class SyncRunnable implements Runnable {
    final Runnable task;
    final boolean[] done;

    SyncRunnable(Runnable task, boolean[] done) {
        this.task = task;
        this.done = done;
    }

    public void run() {
        try {
            this.task.run();
        } catch (Throwable e) {
            Logger.catchException("UiThreadHandler", e);
        } finally {
            synchronized (this.done) {
                this.done[0] = true;
                this.done.notify();
            }
        }
    }
}
