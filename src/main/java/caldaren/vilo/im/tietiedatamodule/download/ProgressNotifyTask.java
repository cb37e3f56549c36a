/*
 * Posted by ProgressTrackingListener.onProgress; when run, it forwards progress to every listener
 * in TieDownloadManager.listeners.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class ProgressNotifyTask implements Runnable {
    final ProgressTrackingListener tracker;
    final float progress;
    final DownloadTaskInfo task;

    ProgressNotifyTask(ProgressTrackingListener tracker, float f, DownloadTaskInfo task) {
        this.tracker = tracker;
        this.progress = f;
        this.task = task;
    }

    public void run() {
        float p;
        for (TieDownloadListener listener : TieDownloadManager.listeners) {
            p = this.progress;
            // Floor matches startDownload's initial value: 0.005 becomes 0.02, 0.5 is unchanged;
            // the field itself is left as given.
            if (p < 0.02f) {
                p = 0.02f;
            }
            listener.onProgress(this.task, p);
        }
    }
}
