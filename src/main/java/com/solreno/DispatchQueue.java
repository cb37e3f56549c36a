/*
 * Runs work on one dedicated HandlerThread. post queues a Runnable, and postAndWait blocks the
 * caller until that Runnable has run, using SyncRunnable. The static helpers choose the queue:
 * either the shared one from the GPUImageContext singleton or the queue of a given context. When
 * the caller is already on that queue's thread, they run the Runnable inline.
 */
package com.solreno;

import android.os.Handler;
import android.os.HandlerThread;

public class DispatchQueue {
    /**
     * SyncRunnable uses this as the prefix of its log tag, followed by the thread name.
     */
    static String TAG = "GDispatchQueue";

    private HandlerThread thread;
    private Handler handler;

    public DispatchQueue(String name) {
        thread = new HandlerThread(name);
        // The thread must be started before getLooper, because an unstarted HandlerThread has no
        // looper to hand to the Handler.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public long getThreadId() {
        return thread.getId();
    }

    public void quit() {
        // Once the looper quits, Handler.post returns false. postAndWait then returns without
        // running or waiting.
        thread.quit();
    }


    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public void postAndWait(Runnable runnable) {
        SyncRunnable sr = new SyncRunnable(runnable);
        sr.postAndWait(handler);
    }

    public static void runOnSharedQueueAsync(Runnable runnable) {
        DispatchQueue queue = GPUImageContext.getSharedQueue();
        // Running inline on the queue's own thread means this Runnable runs before anything
        // already queued, not after it.
        if (Thread.currentThread().getId() == queue.getThreadId()) {
            runnable.run();
        } else {
            queue.post(runnable);
        }
    }

    public static void runOnSharedQueueSync(Runnable runnable) {
        DispatchQueue queue = GPUImageContext.getSharedQueue();
        // On its own thread, a synchronous post would wait for a task queued behind the current
        // one, and the wait would never end.
        if (Thread.currentThread().getId() == queue.getThreadId()) {
            runnable.run();
        } else {
            queue.postAndWait(runnable);
        }
    }

    public static void runAsync(GPUImageContext context, Runnable runnable) {
        DispatchQueue queue = context.getQueue();
        if (Thread.currentThread().getId() == queue.getThreadId()) {
            runnable.run();
        } else {
            queue.post(runnable);
        }
    }

    public static void runSync(GPUImageContext context, Runnable runnable) {
        DispatchQueue queue = context.getQueue();
        if (Thread.currentThread().getId() == queue.getThreadId()) {
            runnable.run();
        } else {
            queue.postAndWait(runnable);
        }
    }
}
