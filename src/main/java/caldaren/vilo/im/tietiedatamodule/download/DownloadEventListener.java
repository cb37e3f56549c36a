/*
 * Receives raw FileDownloader events: DownloadLogicListener calls these methods on every instance
 * in DownloadDispatcher.listeners, passing byte counts unchanged.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface DownloadEventListener {
    void onCompleted(BaseDownloadTask task);

    void onError(BaseDownloadTask task, Throwable e);

    void onPending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);
}
