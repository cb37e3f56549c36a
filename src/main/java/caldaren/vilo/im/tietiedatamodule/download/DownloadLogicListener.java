package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import re.vilo.framework.logging.Logger2;

/**
 * Logs raw downloader events and forwards them to every DownloadDispatcher listener. It is the
 * dispatcher's default listener.
 */
final class DownloadLogicListener extends FileDownloadListener {
    /**
     * Intentionally empty, so pauses are neither logged nor forwarded.
     */
    protected void c(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void a(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Logger2.catchDebug("FileDownloadLogic", "pending:" + task.e());
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onPending(task, soFarBytes, totalBytes);
        }
    }

    protected void b(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onProgress(task, soFarBytes, totalBytes);
        }
    }

    protected void a(BaseDownloadTask task) {
        Logger2.catchDebug("FileDownloadLogic", "completed:" + task.e());
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onCompleted(task);
        }
    }

    protected void error(BaseDownloadTask task, Throwable e) {
        Logger2.catchError("FileDownloadLogic", task.e() + ":error:" + e);
        for (DownloadEventListener listener : DownloadDispatcher.listeners) {
            listener.onError(task, e);
        }
    }

    /**
     * Warnings are only logged, never forwarded, so DownloadEventListener has no matching method.
     */
    protected void b(BaseDownloadTask task) {
        Logger2.catchWarn("FileDownloadLogic", "warn:" + task.toString());
    }
}
