/*
 * Relays FileDownloader callbacks to every DownloadEventListener in DownloadDispatcher.listeners,
 * passing the BaseDownloadTask and byte counts through as they arrive. Pending, completion and
 * error are also logged with the task id. Paused events go nowhere, and warnings are only logged.
 * Listeners are called on whatever thread delivers the callback.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import re.vilo.framework.logging.Logger;

final class DownloadLogicListener extends FileDownloadListener {
    /**
     * Pause events are dropped: they are neither logged nor forwarded.
     */
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Logger.catchDebug("FileDownloadLogic", "pending:" + task.getId());
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onPending(task, soFarBytes, totalBytes);
        }
    }

    /**
     * Progress is the one forwarded event that is not logged, unlike pending, completion and
     * error.
     */
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onProgress(task, soFarBytes, totalBytes);
        }
    }

    protected void completed(BaseDownloadTask task) {
        Logger.catchDebug("FileDownloadLogic", "completed:" + task.getId());
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onCompleted(task);
        }
    }

    protected void error(BaseDownloadTask task, Throwable e) {
        Logger.catchError("FileDownloadLogic", task.getId() + ":error:" + e);
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onError(task, e);
        }
    }

    /**
     * Warnings log the whole task but reach no DownloadEventListener.
     */
    protected void warn(BaseDownloadTask task) {
        Logger.catchWarn("FileDownloadLogic", "warn:" + task.toString());
    }
}
