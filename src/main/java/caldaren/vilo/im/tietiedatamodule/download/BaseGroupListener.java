/*
 * Turns FileDownloader callbacks for the group queue into abstract events, and holds the static
 * save step that runs once a group finishes. Progress and pause callbacks forward to onProgress
 * and onPaused. Completion, error and warning are only logged, because GroupDownloadCallback
 * reports those and GroupDownloadManager later calls handleCompletedDownload for each finished
 * item. That method unzips the item, records status 1 and registers the item with TieDataStore and
 * TieTieTaskManager.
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
import com.vallaria.yoyosang.common.jni.KernelJni;

import java.io.File;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ZipExtractor;

public abstract class BaseGroupListener extends FileDownloadListener {

    @Override
    protected void pending(BaseDownloadTask task, int smallData, int totalData) {

    }

    /**
     * Converts bytes to a 0-to-1 fraction for onProgress; for example, 250 of 1000 bytes gives
     * 0.25. Tasks whose tag is not a DownloadTaskInfo are ignored.
     */
    @Override
    protected void progress(BaseDownloadTask task, int current, int total) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            DownloadTaskInfo info = (DownloadTaskInfo) task.getTag();

            onProgress((DownloadTaskInfo) task.getTag(), 1.0f * current / (1.0f * total));
        }
    }

    /**
     * Only logs. The group's items are saved later, all at once, when
     * GroupDownloadManager.dispatchFinished calls handleCompletedDownload after the last task
     * completes.
     */
    @Override
    protected void completed(BaseDownloadTask task) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            Logger.catchDebug("GroupDownloadListener", "下载成功 :" + ((DownloadTaskInfo) task.getTag()).item.toShortString());
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int alreadyDownloadedBytes, int totalBytes) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            Logger.catchDebug("GroupDownloadListener", "paused:" + ((DownloadTaskInfo) task.getTag()).item.toShortString());
            onPaused((DownloadTaskInfo) task.getTag());
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable throwable) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            Logger.catchDebug("GroupDownloadListener", "error :" + ((DownloadTaskInfo) task.getTag()).item.toShortString() + "::" + throwable.toString());
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            Logger.catchDebug("GroupDownloadListener", "warn:" + ((DownloadTaskInfo) task.getTag()).item.toShortString());
        }
    }

    /**
     * Unzips a finished download and stores the item locally.
     *
     * @param info
     * @param task
     */
    public static void handleCompletedDownload(DownloadTaskInfo info, BaseDownloadTask task) {
        Logger.catchInfo("GroupDownloadListener", "开始保存到本地");
        // The saving steps run only if extraction succeeds; a failed extraction is logged and
        // leaves the item's status unchanged.
        if (unzipItem(info.item)) {

            setDownStatus(info.item, 1);

            TietieGroup group = TieDataStore.getInstance().getGroup(info.item.getGroup_id());
            // A group id not in the store yields null and skips this step; only a group of type 4
            // adds a valid item to the data store.
            if (group != null && group.getGroup_type() == 4) {
                if (TieDataStore.isItemValid(info.item)) {
                    TieDataStore.getInstance().addItem(info.item);
                }
            }
            if (info.group != null && !info.group.isAutoDownload()) {
                bindItemToGroup(info.item, info.group);
            }

            // Reports success to the native proxy for the task's URL, which is the CDN-resolved
            // address the task was created with.
            KernelJni.getInstance().setProxyCdnUpdateDownloadStatus(task.getUrl(), true);
        } else {
            Logger.catchInfo("GroupDownloadListener", "解压失败");
        }
    }

    /**
     * Extracts the item's downloaded zip into its versioned item directory, creating the directory
     * first, with up to five attempts; after each failed attempt the directory is deleted before
     * the next one.
     */
    private static boolean unzipItem(TieTieItem2 item) {
        int unziped = 5;
        File file = new File(TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version()));
        if (!file.exists()) {
            file.mkdirs();
        }
        File zip = new File(TietieFileSystem.getZipPath(item.getItemUrl()));
        // times is declared outside the loop so its final value gives the result: a break leaves
        // it below 5, so success on the third attempt leaves 2, while five failures leave 5 and
        // return false.
        int times = 0;
        for (; times < unziped; times++) {
            try {
                ZipExtractor.extract(zip.toString(), file.getAbsolutePath());
                break;
            } catch (Exception e) {
                Logger.catchError("GroupDownloadListener", "[item]:" + item.getItem_id() + ":解压失败：" + times + "次");
                e.printStackTrace();
                FileUtils.deleteFile(file.getAbsoluteFile());
            }
        }
        // every attempt failed: drop the archive
        if (times >= unziped) {
            FileUtils.deleteFile(zip);
        }

        return times < unziped ? true : false;
    }

    /**
     * Writes the status into the item's status record and queues that record with
     * TieTieTaskManager; status 1, set after a successful unzip, also sets isSaveAsset to 1, and
     * other values change only mDownStatus.
     */
    public static void setDownStatus(TieTieItem2 item, int status) {
        TietieItemStatus itemStatus = item.getTietieItemStatus();

        itemStatus.mDownStatus = status;

        switch (status) {
            case 1:
                itemStatus.isSaveAsset = 1;
                break;
        }
        TieTieTaskManager.addStatus(itemStatus);
    }

    public static void bindItemToGroup(TieTieItem2 item, TietieGroup group) {
        item.setGroupType(group.getGroup_type());
        TieDataStore.getInstance().getItemPool().addIfAbsent(item);
        TieDataStore.getInstance().putGroupItemId(group, item.getItem_id());
        TieTieTaskManager.addItem(item);
    }

    /**
     * In the shown flow, onProgress and onPaused are called from the callbacks above, and
     * GroupDownloadCallback calls onComplete, onError and onPaused on each registered listener.
     */
    public abstract void onComplete(DownloadTaskInfo info);

    public abstract void onProgress(DownloadTaskInfo info, float progress);

    public abstract void onError(DownloadTaskInfo info, TieException e);

    public abstract void onPaused(DownloadTaskInfo info);
}
