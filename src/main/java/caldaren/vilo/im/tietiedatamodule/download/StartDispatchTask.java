package caldaren.vilo.im.tietiedatamodule.download;

class StartDispatchTask implements Runnable {
    final ThreadedDownloadObserver observer;
    final DownloadTaskInfo task;

    StartDispatchTask(ThreadedDownloadObserver observer, DownloadTaskInfo task) {
        this.observer = observer;
        this.task = task;
    }

    public void run() {
        for (SingleDownloadListener listener : SingleDownloadManager.listeners) {
            listener.onPaused(this.task);
        }
    }
}
