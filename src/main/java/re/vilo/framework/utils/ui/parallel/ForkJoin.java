package re.vilo.framework.utils.ui.parallel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Parallel for-loop over an index range.
 */
public class ForkJoin {
    /**
     * One cached pool shared by every call; idle threads are reused by later calls.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private ForkJoin() {
    }

    /**
     * Runs task.execute(i) for every i from start to end, both inclusive, on up to threads workers
     * (0 means one per processor), and returns when all are done. An exception thrown by a task is
     * rethrown here once the others have finished.
     */
    public static void forRange(int start, final int end, int threads, final IndexedTask task) {
        // start 3, end 7 gives 5 indices; end below start means nothing to do.
        int count = end - start + 1;
        if (count <= 0) {
            return;
        }
        if (threads <= 0) {
            threads = Runtime.getRuntime().availableProcessors();
        }
        // No more workers than indices: 3 indices on 8 processors use 3 workers.
        threads = Math.min(threads, count);
        // The shared counter hands each index to exactly one worker; the order in which indices
        // run is not fixed.
        final AtomicInteger next = new AtomicInteger(start);
        List<Future<?>> futures = new ArrayList<>(threads);
        for (int t = 0; t < threads; t++) {
            futures.add(pool.submit(new Runnable() {
                @Override
                public void run() {
                    for (int i = next.getAndIncrement(); i <= end; i = next.getAndIncrement()) {
                        task.execute(i);
                    }
                }
            }));
        }
        RuntimeException failure = null;
        // Every future is waited for, even after a failure; with several failures the last one's
        // exception is thrown.
        for (Future<?> future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                // An unchecked cause is rethrown as it is; any other cause is wrapped.
                failure = e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
                failure = new RuntimeException(e);
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
