package re.vilo.framework.release;

/**
 * Holds the Releasable that the app frees on exit.
 */
public class ReleaseManager {
    private static final ReleaseManager instance = new ReleaseManager();

    /**
     * Volatile for cross-thread reads. Callers must handle null.
     */
    private volatile Releasable releasable;

    public static ReleaseManager getInstance() {
        return instance;
    }

    public Releasable getReleasable() {
        return releasable;
    }
}
