/*
 * Bridges download-manager callbacks to a TietieDownloadListener, unwrapping the item and status
 * from each DownloadTaskInfo. startListening and stopListening register and unregister this
 * adapter with the static TieDownloadManager, so each start needs a matching stop to end delivery.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.download.DownloadTaskInfo;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadListener;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadManager;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

/**
 * 贴贴下载监听器的Adapter类
 */
public class TietieDownloadListenerAdapter extends TieDownloadListener {

    private TietieDownloadListener listener;

    public TietieDownloadListenerAdapter(TietieDownloadListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        TieDownloadManager.addListener(this);
    }

    public void stopListening() {
        TieDownloadManager.removeListener(this);
    }

    @Override
    public void onStart(DownloadTaskInfo info) {
        // A null listener makes every callback a no-op.
        if (listener != null) {
            listener.onStart(info.item);
        }
    }

    @Override
    public void onStatistics(DownloadTaskInfo info) {
        if (listener != null) {
            // Statistics reports are forwarded as status changes carrying the task's current
            // downStatus.
            listener.onStatusChanged(info.item, info.downStatus);
        }
    }

    @Override
    public void onProgress(DownloadTaskInfo info, float progress) {
        if (listener != null) {
            listener.onProgress(info.item, progress);
        }
    }

    @Override
    public void onError(DownloadTaskInfo info, TieException exception) {
        if (listener != null) {
            listener.onError(info.item, exception, info.downStatus);
        }
    }

    @Override
    public void onComplete(DownloadTaskInfo info) {
        if (listener != null) {
            // Completion maps to the listener's onSuccess.
            listener.onSuccess(info.item);
        }
    }

}
