/*
 * Thread pool whose workers check a paused flag before each task and wait on the unpaused
 * condition while it is set.
 */
package re.vilo.framework.utils.ui.job;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class PausableExecutor
        extends ThreadPoolExecutor {
    private ReentrantLock lock = new ReentrantLock();
    private Condition unpaused = this.lock.newCondition();
    private boolean paused;

    public PausableExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory, handler);
    }

    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        this.lock.lock();
        try {
            // A loop rather than a single check, because await() can wake spuriously.
            while (this.paused) {
                this.unpaused.await();
            }
        } catch (InterruptedException ie) {
            // An interrupt ends the wait: the flag is restored on the thread, and the task still
            // runs.
            thread.interrupt();
        } finally {
            this.lock.unlock();
        }
    }
}
