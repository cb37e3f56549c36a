/*
 * Posted through UiThread by ProgressTrackingListener.onError; when run, it passes the task and
 * TieException unchanged to onError of every listener in TieDownloadManager.listeners.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class ErrorNotifyTask implements Runnable {
    final ProgressTrackingListener tracker;
    final TieException error;
    final DownloadTaskInfo task;

    ErrorNotifyTask(ProgressTrackingListener tracker, DownloadTaskInfo task, TieException error) {
        this.tracker = tracker;
        this.task = task;
        this.error = error;
    }

    public void run() {
        for (TieDownloadListener listener : TieDownloadManager.listeners) {
            listener.onError(this.task, this.error);
        }
    }
}
