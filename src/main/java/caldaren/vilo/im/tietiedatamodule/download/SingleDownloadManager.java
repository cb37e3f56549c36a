/*
 * Starts downloads whose items are saved one by one. startSingleDownload queues one item through
 * DownloadDispatcher, and startSerialDownload runs a list through a sequential FileDownloader
 * queue. In both cases, SingleDownloadListener's own callbacks do the unzip, save and retry work,
 * and the serial queue's listener is the no-op subclass. The running flag, cleared by
 * TieSerialCallback, allows only one serial queue at a time.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;

public class SingleDownloadManager extends DownloadHelper {

    static boolean running;

    /**
     * Registered observers; adding a listener that is already present does nothing.
     */
    static List<SingleDownloadListener> listeners = new ArrayList<>();

    static SingleDownloadListener queueListener = new NoopTieDownloadListener();
    static SingleDownloadListener singleListener = new ThreadedDownloadObserver();

    /**
     * With a network, it marks the item status 3, shows 0.1 progress through singleListener and
     * queues the unresolved item URL with DownloadDispatcher. Without a network, status 2 and
     * TieException 4 go to singleListener and nothing is queued.
     */
    public static void startSingleDownload(TieTieItem2 item) {

        Logger.catchDebug("TietieDownload", "准备下载贴贴：" + item.toShortString());
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.item = item;
        String path = TietieFileSystem.getZipPath(item.getItemUrl());
        if (NetworkUtils.isNetworkAvailable()) {

            SingleDownloadListener.setDownStatus(item, 3);
            singleListener.onProgress(info, 0.1f);

            synchronized (singleListener) {
                DownloadDispatcher.enqueue(item.getItemUrl(), path, info, singleListener);
            }

        } else {
            SingleDownloadListener.setDownStatus(item, 2);
            singleListener.onError(info, new TieException(4, "没有网络，不能下载"));
            Logger.catchDebug("TietieDownload", "onError :没有网络，不能下载:" + info.item.toShortString());
        }
    }

    public static void startSerialDownload(List<TieTieItem2> items) {
        Logger.catchDebug("TietieDownload", "准备串行包下载：size:" + items.size() + ":isRunning:" + running);

        // A call while a serial queue is running returns without queueing anything.
        if (running) {
            return;
        }

        running = true;

        FileDownloadQueueSet queue = new FileDownloadQueueSet(queueListener);
        queue.addTaskFinishListener(new TieSerialCallback());
        List<BaseDownloadTask> tasks = new ArrayList<>();

        // As in the group manager, the last task gets sourceFlag equal to priority, which
        // TieSerialCallback uses to release running.
        int sourceFlag = 0;
        int priority = items.size();
        for (TieTieItem2 item : items) {
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.item = item;
            info.priority = priority;
            info.sourceFlag = ++sourceFlag;
            String url = item.getItemUrl();
            String path = TietieFileSystem.getZipPath(url);
            url = resolveUrl(url, false);
            BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setTag(info)
                    .setPath(path);
            tasks.add(task);
        }

        if (tasks.size() > 0) {
            // The queue listener gets no progress callbacks, and each failed task is retried once
            // automatically before error is called.
            queue.disableCallbackProgressTimes();
            queue.setAutoRetryTimes(1);
            queue.setSyncCallback(true);
            queue.downloadSequentially(tasks);
            synchronized (queueListener) {
                queue.start();
            }
        } else {
            running = false;
        }
    }

    public static void addListener(SingleDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(SingleDownloadListener listener) {
        listeners.remove(listener);
    }

}
