/*
 * Creates pool threads that all share the name Job_ThreadPool and take the priority given at
 * construction.
 */
package re.vilo.framework.utils.ui.job;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory
        implements ThreadFactory {
    final ThreadPool pool;
    final int priority;

    PriorityThreadFactory(ThreadPool pool, int priority) {
        this.pool = pool;
        this.priority = priority;
    }

    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "Job_ThreadPool");
        t.setPriority(this.priority);
        return t;
    }
}
