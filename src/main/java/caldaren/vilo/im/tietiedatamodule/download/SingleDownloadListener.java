/*
 * Handles the FileDownloader callbacks for single and serial downloads, saving each item as soon
 * as it finishes. On completion it unzips the item with up to five attempts, records status 1,
 * registers the item with TieDataStore and TieTieTaskManager, calls onComplete and tells the CDN
 * proxy; a failed unzip calls onError with code 6. On a download error it reports the failed URL
 * to the proxy and retries once on a switched CDN address through DownloadDispatcher; otherwise it
 * records status 2 and calls onError with code 5. Pause and warning are only logged.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import android.text.TextUtils;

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
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.ZipExtractor;

public abstract class SingleDownloadListener extends FileDownloadListener {

    @Override
    protected void pending(BaseDownloadTask task, int smallData, int totalData) {

    }

    /**
     * Passes the downloaded share as a 0-to-1 fraction; for example, 300 of 1200 bytes gives 0.25.
     */
    @Override
    protected void progress(BaseDownloadTask task, int alreadyDownloadedBytes, int totalBytes) {
        if(task.getTag() instanceof DownloadTaskInfo) {
            onProgress((DownloadTaskInfo) task.getTag(), 1.0f * alreadyDownloadedBytes / (1.0f * totalBytes));
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            DownloadTaskInfo info = (DownloadTaskInfo)task.getTag();
            Logger.catchDebug("TieDownloadListener", "下载成功 :" + info.item.toShortString());
            if (unzipItem(info.item)) {
                setDownStatus(info.item, 1);

                TietieGroup group = TieDataStore.getInstance().getGroup(info.item.getGroup_id());
                if (group != null && group.getGroup_type() == 4) {
                    if (TieDataStore.isItemValid(info.item)) {
                        TieDataStore.getInstance().addItem(info.item);
                        Logger.catchInfo("TieTieTaskManager", "send event tietie download");
                    }
                }

                if (info.group != null && !info.group.isAutoDownload()) {
                    bindItemToGroup(info.item, info.group);
                }

                // onComplete runs only after extraction has succeeded and the item has been stored
                // and bound.
                onComplete((DownloadTaskInfo) task.getTag());
                KernelJni.getInstance().setProxyCdnUpdateDownloadStatus(task.getUrl(), true);
            } else {
                onError(info, new TieException(6, "解压失败"));
            }
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int alreadyDownloadedBytes, int totalBytes) {
        if(task.getTag() instanceof DownloadTaskInfo) {
            Logger.catchDebug("TieDownloadListener", "paused:" + ((DownloadTaskInfo) task.getTag()).item.toShortString());
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable throwable) {
        if(task.getTag() instanceof DownloadTaskInfo) {
            DownloadTaskInfo info = (DownloadTaskInfo) task.getTag();
            Logger.catchDebug("TieDownloadListener", "error :" + info.item.toShortString() + "::" + throwable.toString());
            String url = task.getUrl();
            KernelJni.getInstance().setProxyCdnUpdateDownloadStatus(url, false);
            // only the first failure switches to another CDN address
            String newUrl = url;
            // retryCount lives on the tag, which the re-enqueued task reuses, so it counts
            // failures across attempts. On the first error it goes from 0 to 1 and a switched URL
            // is fetched. On the second error it reaches 2, newUrl stays equal to url and the
            // download is given up.
            info.retryCount++;
            if (info.retryCount <= 1) {
                newUrl = KernelJni.getInstance().getProxyCdnSwitchURL(url);
            }
            Logger.catchDebug("TieDownloadListener", "old:" + url + ":new:" + newUrl);

            // Gives up when either URL is empty, when the switch returned the same address
            // (compared ignoring case) or when there is no network; otherwise the same path, tag
            // and listener go to DownloadDispatcher for another try.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(newUrl) || url.equalsIgnoreCase(newUrl) || !NetworkUtils.isNetworkAvailable()) {
                Logger.catchDebug("TieDownloadListener", "error: 返回下载失败:" + info.item.toShortString());
                setDownStatus(info.item, 2);
                onError((DownloadTaskInfo) task.getTag(), new TieException(5, throwable.getMessage()));
            } else {
                Logger.catchDebug("TieDownloadListener", "error: 重新下载:" + info.item.toShortString());
                DownloadDispatcher.enqueue(newUrl, task.getPath(), task.getTag(), task.getListener());
            }
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        if (task.getTag() instanceof DownloadTaskInfo) {
            Logger.catchDebug("TieDownloadListener", "warn:" + ((DownloadTaskInfo) task.getTag()).item.toShortString());
        }
    }

    /**
     * Uses the same extraction as BaseGroupListener: up to five attempts into the versioned item
     * directory, deleting that directory after each failure. The result is true once an attempt
     * breaks out with times below 5; success on the second try leaves times at 1.
     */
    private static boolean unzipItem(TieTieItem2 item) {
        int unziped = 5;
        File file = new File(TietieFileSystem.getItemDirPath(item.getItem_id(), item.getItem_version()));
        if (!file.exists()) {
            file.mkdirs();
        }
        File zip = new File(TietieFileSystem.getZipPath(item.getItemUrl()));
        int times = 0;
        for (; times < unziped; times++) {
            try {
                ZipExtractor.extract(zip.toString(), file.getAbsolutePath());
                break;
            } catch (Exception e) {
                Logger.catchError("TieDownloadListener", "[item]:" + item.getItem_id() + ":解压失败：" + times + "次");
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
     * Status 1, set after a successful unzip, also sets isSaveAsset to 1; status 2 is set on
     * failures and status 3 by SingleDownloadManager before a download is queued. The record is
     * then queued with TieTieTaskManager.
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

    /**
     * Copies the group's type onto the item, adds the item to the shared item pool unless it is
     * already present, records its id under the group and queues the item with TieTieTaskManager.
     */
    public static void bindItemToGroup(TieTieItem2 item, TietieGroup group) {
        item.setGroupType(group.getGroup_type());

        TieDataStore.getInstance().getItemPool().addIfAbsent(item);
        TieDataStore.getInstance().putGroupItemId(group, item.getItem_id());

        TieTieTaskManager.addItem(item);
    }

    public abstract void onProgress(DownloadTaskInfo info, float progress);

    public abstract void onError(DownloadTaskInfo info, TieException e);

    public abstract void onComplete(DownloadTaskInfo info);
}
