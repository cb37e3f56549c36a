/*
 * Turns FileDownloader callbacks for tasks tagged with a DownloadTaskInfo into the task-level
 * events that subclasses implement, and handles the persistence around them. On completion it
 * unzips the downloaded archive into the item's directory, saves status 1, refreshes the in-memory
 * stores, fires onComplete and reports success to the native CDN layer. On error it saves status 2
 * and, while the network is up, re-enqueues the same task up to four times in a row before
 * reporting code 4. The static status and cache helpers are also used by TieDownloadManager.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.ZipExtractor;
import re.vilo.framework.utils.ui.UiThread;

public abstract class TieDownloadListener extends FileDownloadListener {

    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        DownloadTaskInfo item = null;
        // Any progress zeroes retryCount, so the limit in error() counts consecutive failures with
        // no progress reported between them.
        if (task.getTag() instanceof DownloadTaskInfo) {
            ((DownloadTaskInfo) task.getTag()).retryCount = 0;
            item = (DownloadTaskInfo) task.getTag();
            // Byte fraction: 512 of 2048 gives 0.25. With totalBytes 0, float division yields NaN
            // or Infinity instead of throwing.
            onProgress(item, soFarBytes / (1f * totalBytes));
        }
    }

    /**
     * Raised by TieDownloadManager.startDownload before the task is enqueued, not by a
     * FileDownloader hook.
     */
    public abstract void onStart(DownloadTaskInfo downloadTaskInfo);

    public abstract void onProgress(DownloadTaskInfo downloadTaskInfo, float downloadProgress);

    public abstract void onError(DownloadTaskInfo downloadTaskInfo, TieException error);

    /**
     * Raised only by TieDownloadManager.requestDownload, after the download attempt or the offline
     * error.
     */
    public abstract void onStatistics(DownloadTaskInfo downloadTaskInfo);

    /**
     * Pending events are ignored; the start event was already raised before enqueueing.
     */
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }


    /**
     * Raised only after a successful unzip, once status 1 has been saved and the caches updated.
     */
    public abstract void onComplete(DownloadTaskInfo downloadTaskInfo);

    /**
     * 下载结束后对zip做解压缩，并更新cdn下载状态
     */
    protected void completed(BaseDownloadTask task) {
        //先解压缩，然后状态更改
        if (task.getTag() instanceof DownloadTaskInfo) {
            // Diagnostic trail that unzipWithRetry extends; it is only sent out, through
            // reportException, when unzipping fails.
            StringBuilder tempBuilder = new StringBuilder();
            DownloadTaskInfo taskObj = (DownloadTaskInfo) task.getTag();
            Logger.catchDebug("TieDownloadListener", "下载成功 :" + taskObj.item.getItem_id());
            tempBuilder.append("upzip:").append(taskObj.item.getItem_id());
            boolean unzip_ok = unzipWithRetry(taskObj.item, tempBuilder);
            if (unzip_ok) {
                Logger.catchDebug("TieDownloadListener", "tdev ---completed--unzip_ok---" + unzip_ok);
                // Status 1 is saved before onComplete, so listeners see the item already persisted
                // as finished.
                saveItemAndStatus(taskObj.item, 1);
                // The group is looked up by the item's group id and may be null; updateCache
                // handles null.
                TietieGroup group = TieDataStore.getInstance().getGroup(((DownloadTaskInfo) task.getTag()).item.getGroup_id());

                // Items whose mDownloadFrom is 1 skip the cache refresh but still get the database
                // save and onComplete.
                if (taskObj.item.getmDownloadFrom() != 1) {
                    updateCache(taskObj.item, group);
                }
                onComplete((DownloadTaskInfo) task.getTag());
                // The native CDN status is set only on success, and only after listeners have been
                // notified.
                com.vallaria.yoyosang.common.jni.KernelJni.getInstance().
                        setProxyCdnUpdateDownloadStatus(task.getUrl(), true);
            } else {
                Logger.catchDebug("TieDownloadListener", "tdev unzip_ofail-----" + unzip_ok);
                // Code 6 reports the unzip failure; no status is saved on this path.
                onError((DownloadTaskInfo) task.getTag(), new
                        TieException(6, "解压失败"));
                // The trail looks like "upzip:<id>_<dir>_true" followed by one "unzip " per
                // attempt and the errors of odd-numbered failures.
                BaseApplication.getInstance().reportException(new Exception(tempBuilder.toString()));

            }
        }
    }

    /**
     * 暂停回调
     */
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Pausing only logs: no status is saved and no listener event fires.
        if (task.getTag() instanceof DownloadTaskInfo) {
            DownloadTaskInfo taskInfo = (DownloadTaskInfo) task.getTag();
            Logger.catchDebug("TieDownloadListener", "paused:" + taskInfo.item.toShortString());
        }
    }

    /**
     * 失败回调
     */
    protected void error(BaseDownloadTask task, final Throwable e) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            DownloadTaskInfo item = (DownloadTaskInfo) task.getTag();
            Logger.catchDebug("TieDownloadListener", "tdev error :" + item.item.getItem_id() + "::" + e.toString());
            // Both branches first save status 2, the status that startDownload requires before it
            // will start the item again.
            if (NetworkUtils.isNetworkAvailable()) {
                Logger.catchDebug("TieDownloadListener", "tdev error: 重新下载:-網絡可用："
                        + NetworkUtils.isNetworkAvailable() + item.item.getItem_id() + "---" + e.toString());
                saveItemAndStatus(item.item, 2);
                // With retryCount starting at 0, failures one through four re-enqueue; the fifth
                // raises it to 5 and reports code 4.
                item.retryCount++;
                if (item.retryCount < 5) {
                    // Posted: inside this callback the failed task still counts as running, and the
                    // same task started again now would be refused as a duplicate.
                    UiThread.post(() -> DownloadDispatcher.enqueue(task.getUrl(), task.getPath(), task.getTag(), task.getListener()));
                } else {
                    // e.getMessage() can be null, and TieException keeps whatever it is given.
                    TieException error = new TieException(4, e.getMessage());
                    onError((DownloadTaskInfo) task.getTag(), error);
                }
            } else {
                Logger.catchDebug("TieDownloadListener", "tdev error: 返回下载失败:---網絡可用："
                        + NetworkUtils.isNetworkAvailable() + "---" + item.item.toShortString());
                // Offline failures leave retryCount untouched and report code 4 at once.
                saveItemAndStatus(item.item, 2);
                TieException error = new TieException(4, e.getMessage());
                onError((DownloadTaskInfo) task.getTag(), error);
            }
        }
    }

    protected void warn(BaseDownloadTask task) {
        // Warnings are only logged, for tagged tasks only.
        if (task.getTag() instanceof DownloadTaskInfo) {
            DownloadTaskInfo item = (DownloadTaskInfo) task.getTag();
            Logger.catchDebug("TieDownloadListener", "warn:" + item.item.toShortString());
        }
    }

    /**
     * Extracts the item's zip into its per-id, per-version directory, making up to five attempts.
     * The zip is deleted afterwards whether extraction worked or not, so a failed item needs a
     * fresh download.
     */
    private static boolean unzipWithRetry(final TieTieItem2 item, StringBuilder tempBuilder) {
        boolean unzip_ok = false;
        int retryCount = 0;
        File toDir = new File(TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version()));
        // Created up front so that the existence check appended to the trail below reflects the
        // prepared target.
        if (!toDir.exists()) {
            toDir.mkdirs();
        }

        tempBuilder.append("_").append(toDir).append("_").append(toDir.exists());
        File fromDir = new File(TietieFileSystem.getZipPath(item.getItemUrl()));
        do {
            try {
                tempBuilder.append("unzip ");
                ZipExtractor.extract(fromDir.toString(), toDir.getAbsolutePath());
                unzip_ok = true;
                break;
            } catch (Exception e) {
                Logger.catchError("TieDownloadListener", "tdev [item]:" + item.getItem_id() + ":解压失败：" + retryCount + "次");
                e.printStackTrace();
                // Clears partial output before the next attempt.
                FileUtils.deleteFile(toDir.getAbsoluteFile());
                retryCount++;
                // Only odd counts append the exception: failures 1, 3 and 5 are recorded, 2 and 4
                // are not.
                if (retryCount % 2 != 0) {
                    tempBuilder.append("_").append(retryCount).append(":").append(e.toString());
                }
            }
        } while (retryCount < 5);

        FileUtils.deleteFile(fromDir);
        // break leaves retryCount below 5, so this is true exactly when an attempt succeeded; five
        // failures leave 5 and give false.
        unzip_ok = retryCount < 5;
        return unzip_ok;
    }

    /**
     * 将item和下载状态保存到数据库
     */
    public static void saveItemAndStatus(TieTieItem2 item, int downState) {
        Logger.catchError("TieDownloadListener", "tdev 下载完更新到数据库->" + item.getItem_id() + " name->" + item.getItem_name());
        // Status is applied to the item's status object first, then the item and the status are
        // written by two separate TieTieTaskManager calls.
        TietieItemStatus mTietieItemStatus = applyDownStatus(item, downState);
        TieTieTaskManager.addItem(item);
        TieTieTaskManager.addStatus(mTietieItemStatus);
    }

    /**
     * Writes downState into the object returned by item.getTietieItemStatus() and returns that
     * same object. For 1 it also sets isSaveAsset to 1; 3 and every other value set only
     * mDownStatus.
     */
    public static TietieItemStatus applyDownStatus(final TieTieItem2 item, int downState) {
        TietieItemStatus statusCopy = item.getTietieItemStatus();
        statusCopy.mDownStatus = downState;
        switch (downState) {
            case 1:
                statusCopy.isSaveAsset = 1;
                statusCopy.mDownStatus = 1;
                break;
            case 3:
                statusCopy.mDownStatus = 3;
                break;
        }
        return statusCopy;
    }

    /**
     * Applies status 1 and stores the status object back on the item, then refreshes the in-memory
     * stores according to the group. With a null group, only the status changes.
     */
    public static void updateCache(TieTieItem2 item, TietieGroup group) {
        Logger.catchError("TieDownloadListener", "tdev update2Cache-> " + item.getItem_id() + " name-" + item.getItem_name() + " url->" + item.getItem_url());
        item.setTietieItemStatus(applyDownStatus(item, 1));
        // Items in a group of type 4 are added to TieDataStore and replace their entry in the item
        // pool.
        if (group != null && group.getGroup_type() == 4) {
            Logger.catchError("TieDownloadListener", "tdev group- " + group);
            TieDataStore.getInstance().addItem(item);
            TieDataStore.getInstance().getItemPool().replaceItem(item);
        }

        // Groups that are not auto-download also get the item upserted and linked to the group; a
        // type-4 group of this kind receives both updates.
        if (group != null && !group.isAutoDownload()) {
            updateItemCache(item, group);
        }
    }

    private static void updateItemCache(TieTieItem2 item, TietieGroup group) {
        Logger.catchError("TieDownloadListener", "tdev updateItemCache");
        // The group type is copied onto the item before the upsert, so the pooled item carries it.
        item.setGroupType(group.getGroup_type());
        TieDataStore.getInstance().getItemPool().upsertItem(item);
        TieDataStore.getInstance().putGroupItemId(group, item.getItem_id());
    }


}
