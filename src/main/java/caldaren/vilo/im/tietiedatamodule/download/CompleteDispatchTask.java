/*
 * Runnable that ThreadedDownloadObserver.onComplete posts through UiThread; when run, it calls
 * onComplete with its task on each listener in SingleDownloadManager.listeners.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class CompleteDispatchTask implements Runnable {
    final ThreadedDownloadObserver observer;
    final DownloadTaskInfo task;

    CompleteDispatchTask(ThreadedDownloadObserver observer, DownloadTaskInfo task) {
        this.observer = observer;
        this.task = task;
    }

    public void run() {
        for (SingleDownloadListener listener : SingleDownloadManager.listeners) {
            listener.onComplete(this.task);
        }
    }
}
