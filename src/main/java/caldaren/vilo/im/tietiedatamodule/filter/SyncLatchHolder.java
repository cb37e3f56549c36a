package caldaren.vilo.im.tietiedatamodule.filter;

import java.util.concurrent.CountDownLatch;

/**
 * One-shot gates of the catalogue start-up: the init latch opens once the home configs are
 * initialized, the compare latch once server and local home configs are compared, and the filter
 * latch once the filter items are in TieDataStore.
 */
class SyncLatchHolder {
    /**
     * Created eagerly during class initialization, so every thread sees the same latches.
     */
    private static final SyncLatchHolder instance = new SyncLatchHolder();

    /**
     * Each latch counts one. After its countDown, await returns at once and the latch cannot be
     * closed again.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);
    private final CountDownLatch compareLatch = new CountDownLatch(1);
    private final CountDownLatch latch = new CountDownLatch(1);

    static SyncLatchHolder getInstance() {
        return instance;
    }

    CountDownLatch getInitLatch() {
        return initLatch;
    }

    CountDownLatch getCompareLatch() {
        return compareLatch;
    }

    CountDownLatch getLatch() {
        return latch;
    }
}
