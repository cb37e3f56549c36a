package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.b_2;

import re.vilo.framework.logging.Logger2;

/**
 * Clears running once the last queued task ends, whatever its status; failures of earlier tasks do
 * not reset it.
 */
final class TieSerialCallback implements b_2 {

    @Override
    public void a(a_2 task) {
        DownloadTaskInfo info = (DownloadTaskInfo) task.u();
        Logger2.catchDebug("TietieDownload", "串行包下载完成:" + task.e() + "::" + info.sourceFlag + "/" + info.priority + ":status:" + task.r());
        if (info.sourceFlag == info.priority) {
            TieDownloadManager2.running = false;
        }
    }

}
