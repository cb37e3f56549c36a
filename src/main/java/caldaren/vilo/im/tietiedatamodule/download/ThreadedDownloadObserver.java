package caldaren.vilo.im.tietiedatamodule.download;

import re.vilo.framework.utils.async.TaskPoster;

/**
 * Re-posts each event through TaskPoster so that the listeners of TieDownloadManager2 are called
 * from the poster's thread instead of the calling one.
 */
final class ThreadedDownloadObserver extends TieDownloadListener2 {

    @Override
    public void onProgress(DownloadTaskInfo task, float downloadProgress) {
        TaskPoster.post(new ProgressDispatchTask(this, downloadProgress, task));
    }

    @Override
    public void onError(DownloadTaskInfo task, TieException error) {
        TaskPoster.post(new ErrorDispatchTask(this, task, error));
    }

    @Override
    public void onPaused(DownloadTaskInfo task) {
        TaskPoster.post(new StartDispatchTask(this, task));
    }
}
