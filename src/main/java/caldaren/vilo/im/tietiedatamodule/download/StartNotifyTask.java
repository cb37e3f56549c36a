/*
 * Posted through UiThread by ProgressTrackingListener.onStart; when run, it calls onStart with the
 * same task on every listener in TieDownloadManager.listeners.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class StartNotifyTask implements Runnable {
    final ProgressTrackingListener tracker;
    final DownloadTaskInfo task;

    StartNotifyTask(ProgressTrackingListener tracker, DownloadTaskInfo task) {
        this.tracker = tracker;
        this.task = task;
    }

    public void run() {
        for (TieDownloadListener listener : TieDownloadManager.listeners) {
            listener.onStart(this.task);
        }
    }
}
