/*
 * Base for background work: a subclass's doWork() runs on a pool thread through JobRunner, and the
 * outcome callbacks run on the main thread through JobHandler messages. A job starts attached to
 * JobExecutor's pool, and ThreadPool sets or clears pool as it submits and finishes the job.
 */
package re.vilo.framework.utils.ui.job;

import android.os.Handler;
import android.os.Looper;

public abstract class Job {
    private static int jobCount = 0;
    protected static String logTag = "Catch_Job";

    static Handler mainHandler = new JobHandler(Looper.getMainLooper());

    /**
     * Read by JobRunner after doWork(); a cancelled job reports through onCancelled() instead of
     * onSuccess().
     */
    boolean cancelled;
    boolean timedOut;
    boolean idle;
    String name;
    private int timeout = 30000;
    private long startTime = 0;
    private Runnable runner;
    ThreadPool pool;

    public Job() {
        // Default names count up from Job-0 across all jobs.
        this.name = ("Job-" + jobCount++);
        this.runner = new JobRunner(this);
        this.pool = JobExecutor.getInstance();
        this.idle = true;
    }

    protected abstract void doWork();

    protected void onSuccess() {
    }

    protected void onCancelled() {
    }

    protected void onTimeout() {
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    protected Runnable getRunner() {
        return this.runner;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    protected void setPool(ThreadPool pool) {
        this.pool = pool;
    }

    /**
     * A job collected while still attached to a pool is finished, so its tracking entry is
     * dropped.
     */
    protected void finalize()
            throws Throwable {
        if (this.pool != null) {
            this.pool.finish(this);
        }
        super.finalize();
    }
}
