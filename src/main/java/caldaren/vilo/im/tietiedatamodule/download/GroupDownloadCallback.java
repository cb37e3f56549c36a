package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.b_2;

import re.vilo.framework.logging.Logger2;

/**
 * Called once per task; only the last queued task ending successfully finishes the group.
 */
final class GroupDownloadCallback implements b_2 {

    @Override
    public void a(a_2 task) {
        DownloadTaskInfo info = (DownloadTaskInfo) task.u();

        GroupDownloadManager.completedItems.add(info);

        Logger2.catchDebug("GroupDownload", "shopshop 整组滤镜包下载完成:" + task.e() + "::" + info.sourceFlag + "/" + info.priority + ":status:" + task.r());
        // Status -3 is treated as success; only the task whose sourceFlag equals priority clears
        // running and unzips the whole group.
        if (task.r() == -3) {
            if (info.sourceFlag == info.priority) {
                Logger2.catchInfo("TieTieDownloadManager", "shopshop download complete");
                GroupDownloadManager.running = false;
                GroupDownloadManager.notifyCompletion();

                for (BaseGroupListener listener : GroupDownloadManager.listeners) {
                    listener.onComplete(info);
                    Logger2.catchInfo("GroupDownload", "shopshop listener.onComplete");
                }
            }
        } else {
            // Any failure or pause clears running at once, so a new group may start while other
            // tasks of this one are still queued.
            if (task.r() == -1 || task.r() == -4) {
                for (BaseGroupListener listener : GroupDownloadManager.listeners) {
                    listener.onError(info, new TieException(4, "下载失败"));
                }
            } else if (task.r() == -2) {
                for (BaseGroupListener listener : GroupDownloadManager.listeners) {
                    listener.onPaused(info);
                }
            }
            GroupDownloadManager.running = false;
            Logger2.catchInfo("TieTieDownloadManager", "shopshop task.getStatus()=" + task.r() + " and return");
        }
    }

}
