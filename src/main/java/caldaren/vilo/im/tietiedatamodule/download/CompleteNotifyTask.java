/*
 * Runnable posted through UiThread by ProgressTrackingListener.onComplete; when run, it calls
 * onComplete with the same task on every listener in TieDownloadManager.listeners.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class CompleteNotifyTask implements Runnable {
    final DownloadTaskInfo task;
    final ProgressTrackingListener tracker;

    CompleteNotifyTask(ProgressTrackingListener tracker, DownloadTaskInfo task) {
        this.tracker = tracker;
        this.task = task;
    }

    public void run() {
        for (TieDownloadListener listener : TieDownloadManager.listeners) {
            listener.onComplete(this.task);
        }
    }
}
