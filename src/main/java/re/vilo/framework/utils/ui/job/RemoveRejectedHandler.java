/*
 * On rejection, which happens when the bounded queue is full and the thread maximum is reached or
 * the executor is shut down, the task is dropped without an exception.
 */
package re.vilo.framework.utils.ui.job;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class RemoveRejectedHandler
        implements RejectedExecutionHandler {
    final ThreadPool pool;

    RemoveRejectedHandler(ThreadPool pool) {
        this.pool = pool;
    }

    public void rejectedExecution(Runnable r, ThreadPoolExecutor exec) {
        exec.remove(r);
    }
}
