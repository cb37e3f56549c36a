package caldaren.vilo.im.tietiedatamodule.download;

import re.vilo.framework.utils.ui.UiThread;

/**
 * Re-posts each event through UiThread so that the listeners of SingleDownloadManager are called
 * from the main thread instead of the calling one.
 */
final class ThreadedDownloadObserver extends SingleDownloadListener {

    @Override
    public void onProgress(DownloadTaskInfo task, float downloadProgress) {
        UiThread.post(new ProgressDispatchTask(this, downloadProgress, task));
    }

    @Override
    public void onError(DownloadTaskInfo task, TieException error) {
        UiThread.post(new ErrorDispatchTask(this, task, error));
    }

    @Override
    public void onComplete(DownloadTaskInfo task) {
        UiThread.post(new CompleteDispatchTask(this, task));
    }
}
