/*
 * Runs one group download at a time. startGroupDownload builds a sequential FileDownloader queue
 * for a list of items and keeps its tasks in a shared static list, while GroupDownloadCallback
 * appends each finished task's info to a second list. Progress and pauses reach registered
 * listeners through UiGroupListener. When the last task completes, dispatchFinished pairs the two
 * lists by index and saves each item with BaseGroupListener.handleCompletedDownload. The running
 * flag, cleared by the callback, makes a second start return early.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask.FinishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import re.vilo.framework.logging.Logger;

public class GroupDownloadManager extends DownloadHelper {

    /**
     * Set while a group queue is active; GroupDownloadCallback clears it when the last task
     * completes or when any task ends without completing.
     */
    static boolean running;

    static List<BaseGroupListener> listeners = new ArrayList<BaseGroupListener>();
    static List<DownloadTaskInfo> completedItems = new ArrayList<>();
    /**
     * Tasks of the current group, in queue order; dispatchFinished relies on this order matching
     * completedItems.
     */
    static List<BaseDownloadTask> pendingTasks = new ArrayList<>();
    private static Lock lock = new ReentrantLock();

    static FinishListener callback = new GroupDownloadCallback();
    static BaseGroupListener listener = new UiGroupListener();

    static void notifyCompletion() {
        dispatchFinished();
    }

    /**
     * items must be non-null, since its size is logged first; the method returns at once if a
     * group is already running.
     */
    public static void startGroupDownload(List<TieTieItem2> items) {

        Logger.catchDebug("GroupDownload", "shopshop 准备整组滤镜包下载：size:" + items.size() + ":isRunning:" + running);
        lock.lock();
        if (running) {
            lock.unlock();
            return;
        }
        running = true;
        clearTasks();
        FileDownloadQueueSet queue = new FileDownloadQueueSet(listener);
        queue.addTaskFinishListener(callback);

        // sourceFlag numbers the tasks from 1 and priority holds the count, so only the last task
        // has sourceFlag equal to priority; with 3 items the flags are 1, 2 and 3, and priority is
        // 3.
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
            pendingTasks.add(task);
        }

        if (pendingTasks.size() > 0) {
            queue.setAutoRetryTimes(1);
            // With sync callbacks, the listener runs on the downloader's own thread rather than
            // the main thread; UiGroupListener posts its events to UiThread itself.
            queue.setSyncCallback(true);
            queue.downloadSequentially(pendingTasks);
            synchronized (listener) {
                queue.start();
            }
        } else {
            // An empty list starts nothing, so the flag is released at once.
            running = false;
        }
        lock.unlock();

    }

    public static void pauseAll() {
        lock.lock();
        for (int index = 0; index < pendingTasks.size(); index++) {
            BaseDownloadTask task = pendingTasks.get(index);
            task.pause();
        }
        lock.unlock();
    }

    public static void addListener(BaseGroupListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(BaseGroupListener listener) {
        listeners.remove(listener);
    }

    private static void clearTasks() {
        pendingTasks.clear();
        completedItems.clear();
    }

    /**
     * Runs only when both lists are non-empty, as judged by CaldaRenUtil.isValid; the index bound
     * skips completed entries that have no matching task.
     */
    private static void dispatchFinished() {
        if (CaldaRenUtil.isValid(completedItems) && CaldaRenUtil.isValid(pendingTasks)) {
            for (int index = 0; index < completedItems.size(); index++) {
                if (pendingTasks.size() > index) {
                    DownloadTaskInfo info = completedItems.get(index);
                    BaseDownloadTask task = pendingTasks.get(index);
                    BaseGroupListener.handleCompletedDownload(info, task);
                }
            }
        }
    }

}
