/*
 * Lazily created singleton pool for database jobs, with 2 core threads, an Integer.MAX_VALUE
 * thread maximum, zero keep-alive seconds and priority 1.
 */
package re.vilo.framework.utils.ui.job;

public class DatabaseExecutor
        extends ThreadPool {
    private static DatabaseExecutor instance;
    public String name = "DatabaseThreadPool";

    private DatabaseExecutor() {
        super(2, 2147483647, 0L, 1);
    }

    public static DatabaseExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (DatabaseExecutor.class) {
            if (instance == null) {
                instance = new DatabaseExecutor();
            }
        }
        return instance;
    }

    /**
     * The log tag is static on Job, so this changes it for every job, not only this one.
     */
    public static void execute(Job job, String name) {
        job.setName(name);
        job.setLogTag(getInstance().getName());
        getInstance().submit(job);
    }

    public String getName() {
        return this.name;
    }
}
