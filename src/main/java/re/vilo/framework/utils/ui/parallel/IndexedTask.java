package re.vilo.framework.utils.ui.parallel;

/**
 * Work for one index of a ForkJoin.forRange loop; called from several threads at once.
 */
public interface IndexedTask {
    /**
     * Must allow several indices at once; an exception ends only its own worker's loop.
     */
    void execute(int index);
}
