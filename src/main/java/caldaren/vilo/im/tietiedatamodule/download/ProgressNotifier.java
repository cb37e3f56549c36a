/*
 * Runnable posted by UiGroupListener.onProgress; when run, it hands one download's progress
 * fraction to each listener registered with GroupDownloadManager, in registration order.
 */
package caldaren.vilo.im.tietiedatamodule.download;

class ProgressNotifier implements Runnable {

    final UiGroupListener owner;
    final float progress;
    final DownloadTaskInfo item;

    ProgressNotifier(UiGroupListener owner, float progress, DownloadTaskInfo item) {
        this.owner = owner;
        this.progress = progress;
        this.item = item;
    }

    @Override
    public void run() {
        for (BaseGroupListener listener : GroupDownloadManager.listeners) {
            // reported progress never drops below 0.1
            listener.onProgress(item, progress < 0.1f ? 0.1f : progress);
        }
    }

}
