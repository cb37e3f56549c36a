/*
 * Runs Jobs on a PausableExecutor with a 10-slot queue and tracks each submitted job's Future.
 * submit() stamps the start time and attaches the job. finish(), called by JobRunner or by a job's
 * finalizer, logs the elapsed time, cancels the Future and detaches the job.
 */
package re.vilo.framework.utils.ui.job;

import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import re.vilo.framework.logging.Logger;

public abstract class ThreadPool {
    /**
     * Weak keys let the entry of an unreachable job disappear; all access is synchronized on the
     * map.
     */
    private WeakHashMap<Job, Future<?>> futures = new WeakHashMap<>();
    /**
     * Once these 10 slots fill, extra threads up to maxThreads are started; beyond that, tasks go
     * to RemoveRejectedHandler.
     */
    private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(10);
    private PausableExecutor executor;

    public ThreadPool(int numThread, int maxThreads, long lifeCycle, int priority) {
        this.executor = new PausableExecutor(numThread, maxThreads, lifeCycle, TimeUnit.SECONDS, this.queue, new PriorityThreadFactory(this, priority), new RemoveRejectedHandler(this));

    }

    void submit(Job job) {
        if (job == null) {
            return;
        }
        job.setStartTime(System.currentTimeMillis());
        Logger.catchDebug(getName(), "Put " + job.getName() + " into thread pool! + size: " + size());
        Future<?> future = this.executor.submit(job.getRunner());
        job.setPool(this);
        synchronized (this.futures) {
            this.futures.put(job, future);
        }
    }

    void finish(Job job) {
        if (job == null) {
            return;
        }
        Logger.catchDebug(getName(), job.getName() + " finished, bye! size: " + size() + "  process time: " + (System.currentTimeMillis() - job.getStartTime()) + "ms");
        Future<?> future;
        synchronized (this.futures) {
            future = this.futures.remove(job);
        }
        if (future != null) {
            // Cancels with interruption, so a task that is still running gets interrupted.
            future.cancel(true);
        }
        this.executor.remove(job.getRunner());
        job.setPool(null);
    }

    /**
     * Counts tracked jobs, not threads.
     */
    public int size() {
        synchronized (this.futures) {
            return this.futures.size();
        }
    }

    public String getName() {
        return "ThreadPool";
    }
}
