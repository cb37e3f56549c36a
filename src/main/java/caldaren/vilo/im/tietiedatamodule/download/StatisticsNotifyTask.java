/*
 * Posted through UiThread by ProgressTrackingListener.onStatistics; when run, it calls
 * onStatistics with the task on every listener in TieDownloadManager.listeners.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class StatisticsNotifyTask implements Runnable {
    final ProgressTrackingListener tracker;
    final DownloadTaskInfo task;

    StatisticsNotifyTask(ProgressTrackingListener tracker, DownloadTaskInfo task) {
        this.tracker = tracker;
        this.task = task;
    }

    public void run() {
        for (TieDownloadListener listener : TieDownloadManager.listeners) {
            listener.onStatistics(this.task);
        }
    }
}
