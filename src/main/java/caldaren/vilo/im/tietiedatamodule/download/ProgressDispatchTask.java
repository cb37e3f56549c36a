/*
 * Posted by ThreadedDownloadObserver.onProgress; when run, it forwards progress to each listener
 * in SingleDownloadManager.listeners.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class ProgressDispatchTask implements Runnable {
    final ThreadedDownloadObserver observer;
    final float downloadProgress;
    final DownloadTaskInfo task;

    ProgressDispatchTask(ThreadedDownloadObserver observer, float f, DownloadTaskInfo task) {
        this.observer = observer;
        this.downloadProgress = f;
        this.task = task;
    }

    public void run() {
        float dp;
        for (SingleDownloadListener listener : SingleDownloadManager.listeners) {
            dp = this.downloadProgress;
            // Floor applied per listener on a local copy: 0.03 is reported as 0.1, 0.4 passes
            // unchanged, and the stored field stays as given.
            if (dp < 0.1f) {
                dp = 0.1f;
            }
            listener.onProgress(this.task, dp);
        }
    }
}
