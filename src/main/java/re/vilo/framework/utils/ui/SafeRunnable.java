/*
 * Wraps a Runnable so that a null task does nothing and any Throwable it throws is logged instead
 * of reaching the looper.
 */
package re.vilo.framework.utils.ui;

import re.vilo.framework.logging.Logger;

public class SafeRunnable implements Runnable {
    private Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    public void run() {
        if (this.task == null) {
            return;
        }
        try {
            this.task.run();
        } catch (Throwable e) {
            Logger.catchException("UiThreadHandler", e);
        }
    }
}
