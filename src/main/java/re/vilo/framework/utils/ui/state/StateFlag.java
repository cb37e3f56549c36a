package re.vilo.framework.utils.ui.state;

/**
 * A flag that one thread sets and others read.
 */
public class StateFlag {
    /**
     * volatile so a value set on one thread is seen by later reads on others; it may be null.
     */
    private volatile Boolean value;

    public StateFlag(Boolean value) {
        this.value = value;
    }

    public void set(Boolean value) {
        this.value = value;
    }
}
