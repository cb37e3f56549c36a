package caldaren.vilo.im.tietiedatamodule.download;

class ErrorDispatchTask implements Runnable {
    final ThreadedDownloadObserver observer;
    final TieException error;
    final DownloadTaskInfo task;

    ErrorDispatchTask(ThreadedDownloadObserver observer, DownloadTaskInfo task, TieException error) {
        this.observer = observer;
        this.task = task;
        this.error = error;
    }

    public void run() {
        // Runs on the main thread. The shared static list is read with no locking.
        for (SingleDownloadListener listener : SingleDownloadManager.listeners) {
            listener.onError(this.task, this.error);
        }
    }
}
