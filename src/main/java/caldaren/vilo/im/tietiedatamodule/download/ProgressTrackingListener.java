/*
 * Receives the task-level events that TieDownloadListener's FileDownloader hooks and
 * TieDownloadManager raise, on the caller's thread. Each method hands the event to a matching
 * Notify runnable through UiThread. progressMap, keyed by item id, throttles progress logging per
 * item, and onComplete drops the item's entry.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Default listener. It stores progress on the item, logs the event, and posts the fan-out so that
 * registered listeners run on the main thread.
 */
final class ProgressTrackingListener extends TieDownloadListener {
    public void onStatistics(DownloadTaskInfo task) {
        Logger.catchDebug("TietieDownload", "tdev startJustForStatistics----" + task.item.toShortString());
        UiThread.post(new StatisticsNotifyTask(this, task));
    }

    public void onStart(DownloadTaskInfo task) {
        Logger.catchDebug("TietieDownload", "tdev onStart----" + task.item.toShortShortString());
        UiThread.post(new StartNotifyTask(this, task));
    }

    public void onProgress(DownloadTaskInfo task, float progress) {
        // Stored progress is what startDownload reads as the starting value when the item is
        // downloaded again.
        task.item.getTietieItemStatus().mDownloadProgress = progress;
        UiThread.post(new ProgressNotifyTask(this, progress, task));
        int item_id = task.item.getItem_id();
        String item_name = task.item.getItem_name();
        // The first event for an item seeds a baseline of 0 so the comparison below always has a
        // value.
        if (!TieDownloadManager.progressMap.containsKey(item_id)) {
            TieDownloadManager.progressMap.put(item_id, 0.0f);
        }
        // Logs only after a rise of at least 0.1 since the last logged value: from baseline 0.0,
        // 0.05 is skipped, 0.12 logs and becomes the baseline, then 0.2 is skipped.
        if (((double) (progress - TieDownloadManager.progressMap.get(item_id).floatValue())) >= 0.1d) {
            TieDownloadManager.progressMap.put(item_id, progress);
            Logger.catchDebug("TietieDownload", "tdev onProgress--" + item_id + "--" + progress + " name->" + item_name);
        }
    }

    /**
     * Errors leave the progressMap entry in place, so a retried download keeps its last logged
     * baseline.
     */
    public void onError(DownloadTaskInfo task, TieException error) {
        Logger.catchDebug("TietieDownload", "tdev onError----" + error.toString());
        UiThread.post(new ErrorNotifyTask(this, task, error));
    }

    public void onComplete(DownloadTaskInfo task) {
        UiThread.post(new CompleteNotifyTask(this, task));
        int item_id = task.item.getItem_id();
        Logger.catchDebug("TietieDownload", "tdev onComplete----" + task.item.toShortString());
        // Once removed, a later download of the same item id starts its log baseline from 0 again.
        if (TieDownloadManager.progressMap.containsKey(item_id)) {
            TieDownloadManager.progressMap.remove(Integer.valueOf(item_id));
        }
    }
}
