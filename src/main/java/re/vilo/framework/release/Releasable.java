package re.vilo.framework.release;

/**
 * Something that holds resources to free before the process exits.
 */
public interface Releasable {
    /**
     * Frees the held resources when the app exits.
     */
    void release();
}
