package re.vilo.framework.utils.ui.job;

/**
 * Lazily created singleton pool that runs the app's background jobs; Job uses it by default.
 */
public class JobExecutor
        extends ThreadPool {
    /**
     * volatile so a thread taking the unlocked path sees a fully built instance.
     */
    private static volatile JobExecutor instance;
    public String name = "JobThreadPool";

    private JobExecutor() {
        // Core 5 threads, a bound of Integer.MAX_VALUE threads, keep-alive 60 seconds and normal
        // thread priority.
        super(5, Integer.MAX_VALUE, 60L, Thread.NORM_PRIORITY);
    }

    public static JobExecutor getInstance() {
        // Fast path without the lock once the instance exists.
        if (instance != null) {
            return instance;
        }
        synchronized (JobExecutor.class) {
            // Checked again under the lock, since two threads may pass the first check together.
            if (instance == null) {
                instance = new JobExecutor();
            }
        }
        return instance;
    }

    public static void execute(Job job, String name) {
        // The name is set before the job is queued.
        job.setName(name);
        getInstance().submit(job);
    }

    public String getName() {
        return this.name;
    }
}
