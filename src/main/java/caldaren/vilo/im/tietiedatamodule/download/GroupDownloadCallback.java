/*
 * Finish hook for every task in the group queue. It records the task's info, even for failed
 * tasks, and then acts on FileDownloader's final status: it reports completion, failure or pause
 * to GroupDownloadManager's registered listeners and clears the manager's running flag.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.BaseDownloadTask.FinishListener;

import re.vilo.framework.logging.Logger;

final class GroupDownloadCallback implements FinishListener {

    @Override
    public void over(BaseDownloadTask task) {
        DownloadTaskInfo info = (DownloadTaskInfo) task.getTag();

        GroupDownloadManager.completedItems.add(info);

        Logger.catchDebug("GroupDownload", "shopshop 整组滤镜包下载完成:" + task.getId() + "::" + info.sourceFlag + "/" + info.priority + ":status:" + task.getStatus());
        // -3 is the library's completed status. Only the last task (sourceFlag equal to priority)
        // ends the group: it first saves every finished item through notifyCompletion, then calls
        // onComplete with its own info.
        if (task.getStatus() == -3) {
            if (info.sourceFlag == info.priority) {
                Logger.catchInfo("TieTieDownloadManager", "shopshop download complete");
                GroupDownloadManager.running = false;
                GroupDownloadManager.notifyCompletion();

                for (BaseGroupListener listener : GroupDownloadManager.listeners) {
                    listener.onComplete(info);
                    Logger.catchInfo("GroupDownload", "shopshop listener.onComplete");
                }
            }
        } else {
            // -1 (error) and -4 (warn) are reported as TieException code 4, and -2 (paused) as a
            // pause; any status other than completed ends the run.
            if (task.getStatus() == -1 || task.getStatus() == -4) {
                for (BaseGroupListener listener : GroupDownloadManager.listeners) {
                    listener.onError(info, new TieException(4, "下载失败"));
                }
            } else if (task.getStatus() == -2) {
                for (BaseGroupListener listener : GroupDownloadManager.listeners) {
                    listener.onPaused(info);
                }
            }
            GroupDownloadManager.running = false;
            Logger.catchInfo("TieTieDownloadManager", "shopshop task.getStatus()=" + task.getStatus() + " and return");
        }
    }

}
