/*
 * Worker-thread body of a Job: it runs doWork(), then reports cancellation or success to the main
 * thread, and on success detaches the job from its pool.
 */
package re.vilo.framework.utils.ui.job;

import re.vilo.framework.logging.Logger;

class JobRunner implements Runnable {
    final Job job;

    JobRunner(Job job) {
        this.job = job;
    }

    public void run() {
        // The pool thread keeps this name after the job ends, until the next job renames it.
        Thread.currentThread()
                .setName(this.job.name);
        this.job.idle = false;
        try {
            this.job.doWork();
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(Job.logTag, "Job:" + this.job.name + " failed throw e", e);
        }
        // Timed-out and cancelled jobs return before pool.finish(), so the pool still tracks them.
        if (this.job.timedOut) {
            Logger.catchError(Job.logTag, this.job.name + "job timeout ,return.");
            return;
        }
        if (this.job.isCancelled()) {
            Job.mainHandler.sendMessage(Job.mainHandler.obtainMessage(2, this.job));
            return;
        }
        this.job.idle = true;
        Job.mainHandler.sendMessage(Job.mainHandler.obtainMessage(1, this.job));

        if (this.job.pool != null) {
            this.job.pool.finish(this.job);
        }
    }
}
