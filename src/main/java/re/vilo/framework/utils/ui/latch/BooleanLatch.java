package re.vilo.framework.utils.ui.latch;

/**
 * A gate that is open while its value is true: await() blocks until it is set to true.
 */
public class BooleanLatch {
    private boolean open;

    public BooleanLatch(boolean open) {
        this.open = open;
    }

    public synchronized void set(boolean open) {
        this.open = open;
        // Only opening wakes waiters; setting false only holds back later await calls.
        if (open) {
            notifyAll();
        }
    }

    public synchronized void await() throws InterruptedException {
        // Checked again after each wake, since the latch may have closed again or the wake may be
        // spurious.
        while (!open) {
            wait();
        }
    }
}
