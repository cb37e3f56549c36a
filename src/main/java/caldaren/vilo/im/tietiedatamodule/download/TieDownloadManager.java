/*
 * Starts item downloads and holds the static state the download classes share: the listener list
 * read by the Notify runnables, the per-item progress-log baseline, and the
 * ProgressTrackingListener passed to FileDownloader. requestDownload checks connectivity and
 * raises a statistics event; directDownload goes straight to startDownload. A download begins only
 * for items at status 2, which is set to 3 before the start event.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;

/**
 * Entry point for item downloads. Every event goes through defaultListener, which fans out to the
 * static listeners on the main thread.
 */
public class TieDownloadManager extends DownloadHelper {

    static List<TieDownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Keyed by item id; holds the last logged progress for throttling in ProgressTrackingListener.
     */
    static Map<Integer, Float> progressMap = new HashMap<>();

    static TieDownloadListener defaultListener = new ProgressTrackingListener();


    private static boolean initialized = false;

    /**
     * When only mobile data is connected, reports code 7 and returns before the statistics event.
     * Offline, it saves status 2 and reports code 4. Otherwise it tries startDownload.
     */
    public static void requestDownload(TieTieItem2 item, int downStatus) {

        if (NetworkUtils.isNetworkAvailable()) {
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.downStatus = downStatus;
            task.item = item;
            //网络正常
            if (NetworkUtils.isMobileOnlyConnected()) {
                defaultListener.onError(task,new TieException(7, "当前网络为手机网络"));
                return;
            } else {
                startDownload(item, task);
            }
        } else {
            //断网状态
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.downStatus = downStatus;
            task.item = item;
            // Saving 2 keeps the item eligible for startDownload's status check on a later
            // request.
            TieDownloadListener.saveItemAndStatus(task.item, 2);
            defaultListener.onError(task, new TieException(4, "没有网络，不能下载"));
            Logger.catchDebug("TietieDownload", "onError :没有网络，不能下载" + ":" + task.item.toShortString());
        }

        // Statistics fires after both the start attempt and the offline error, unless this second
        // check reports mobile-only. It gets its own DownloadTaskInfo, not the one handed to
        // FileDownloader.
        if(!NetworkUtils.isMobileOnlyConnected())
        {
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.downStatus = downStatus;
            task.item = item;
            defaultListener.onStatistics(task );

        }
    }

    /**
     * Rechecks the network because directDownload calls it without any check. Items not at status
     * 2 are skipped with no event, including items an earlier call already moved to 3.
     */
    private static void startDownload(TieTieItem2 item, DownloadTaskInfo task) {

        if (NetworkUtils.isNetworkAvailable()) {
            Logger.catchDebug("TietieDownload", "tdev 准备下载贴贴：" + item.toShortShortString());
            String zipPath = TietieFileSystem.getZipPath(item.getItemUrl());
            //只有状态为2的item才开始下载
            if (item.getTietieItemStatus().mDownStatus == 2) {
                Logger.catchDebug("TietieDownload", "tdev 下载：" + item.toShortShortString());
                // Set before onStart, so the status-2 check above turns away repeat calls while
                // this download runs.
                item.getTietieItemStatus().mDownStatus = 3;

                defaultListener.onStart(task);
                float downloadProgress = item.getTietieItemStatus().mDownloadProgress;
                // Resumes from stored progress but never below 0.02: a stored 0.0 shows 0.02, a
                // stored 0.45 shows 0.45.
                downloadProgress = downloadProgress > 0.02f ? downloadProgress : 0.02f;
                defaultListener.onProgress(task, downloadProgress);
                synchronized (defaultListener) {
                    // task becomes the tag and defaultListener the callback, so FileDownloader
                    // events go through TieDownloadListener's hooks into ProgressTrackingListener.
                    DownloadDispatcher.enqueue(item.getItemUrl(), zipPath, task, defaultListener);
                }
            }

        }


    }

    /**
     * Skips requestDownload's connection-type checks and its statistics event; startDownload's own
     * network and status checks still apply.
     */
    public static void directDownload(TieTieItem2 item, int downStatus) {
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.downStatus = downStatus;
        task.item = item;
        startDownload(item, task);
    }

    /**
     * Duplicates are ignored. The list is iterated on the main thread over a snapshot, so a
     * listener may add or remove listeners from its own callback (HomeConfigDownloader
     * unregisters in onComplete) or from another thread.
     */
    public static void addListener(final TieDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public static void removeListener(final TieDownloadListener listener) {
        listeners.remove(listener);
    }


}
