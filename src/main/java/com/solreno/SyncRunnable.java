/*
 * Runs a delegate on a Handler's thread and lets the posting thread wait for it. run marks done in
 * a finally block, so waiters wake even when the delegate throws. postAndWait must not be called
 * on the Handler's own thread: the post would queue behind the caller, and the wait would never
 * end.
 */
package com.solreno;

import android.os.Handler;

import re.vilo.framework.logging.Logger;

final class SyncRunnable implements Runnable {
    private boolean done;
    private final Runnable delegate;

    public SyncRunnable(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        try {
            delegate.run();
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }

    public boolean postAndWait(Handler handler) {
        // If the post is rejected, the method returns false at once without waiting.
        if (!handler.post(this)) {
            return false;
        }

        synchronized (this) {
            // The loop rechecks done after spurious wakeups. An interrupt is logged and the wait
            // goes on, so interrupting does not end the wait early.
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    Logger.catchException(DispatchQueue.TAG +
                            handler.getLooper().getThread().getName(), ex);
                }
            }
        }
        return true;
    }
}
