/*
 * Finish hook for each task in the serial queue. When the last task queued (sourceFlag equal to
 * priority) ends, whatever its status, it clears SingleDownloadManager.running so another serial
 * batch can start.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.BaseDownloadTask.FinishListener;

import re.vilo.framework.logging.Logger;

final class TieSerialCallback implements FinishListener {

    @Override
    public void over(BaseDownloadTask task) {
        DownloadTaskInfo info = (DownloadTaskInfo) task.getTag();
        Logger.catchDebug("TietieDownload", "串行包下载完成:" + task.getId() + "::" + info.sourceFlag + "/" + info.priority + ":status:" + task.getStatus());
        if (info.sourceFlag == info.priority) {
            SingleDownloadManager.running = false;
        }
    }

}
