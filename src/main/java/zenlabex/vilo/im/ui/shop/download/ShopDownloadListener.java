/*
 * Passes GroupDownloadManager events on to a ShopDownloadCallback, but only for items whose group
 * type is 4. register attaches the listener to the manager and unregister detaches it.
 * startDownload records the item count that onProgress uses to turn the number of distinct items
 * seen into an overall percent. percent and lastItemId carry over between events and downloads and
 * are reset only in onComplete.
 */
package zenlabex.vilo.im.ui.shop.download;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.BaseGroupListener;
import caldaren.vilo.im.tietiedatamodule.download.DownloadTaskInfo;
import caldaren.vilo.im.tietiedatamodule.download.GroupDownloadManager;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.List;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;

public class ShopDownloadListener extends BaseGroupListener {
    private ShopDownloadCallback callback;
    /**
     * Running overall percent, built from the items that have started so far rather than from the
     * progress of each item.
     */
    private float percent = 0;
    /**
     * The id of the last item counted toward percent; a change in id means a new item has begun.
     */
    private int lastItemId = 0;

    /**
     * Set by startDownload. While it is 0, onProgress reports nothing, which also avoids dividing
     * by zero.
     */
    private int totalItems;

    public ShopDownloadListener(ShopDownloadCallback callback) {
        this.callback = callback;
    }

    public void register() {
        GroupDownloadManager.addListener(this);
    }

    public void unregister() {
        Logger.catchInfo("TieTieDownloadManager", "remove downloadListener");
        GroupDownloadManager.removeListener(this);
    }

    /**
     * 开始迁移所有assets里面的tiedie
     */
    public void copyItems(final List<TieTieItem2> items) {
        // Copies each item's bundled assets to storage. onCopyFinished fires only when the list
        // was valid, and only after every item has been copied.
        if (CaldaRenUtil.isValid(items)) {
            for (int i = 0; i < items.size(); i++) {
                TietieFileSystem.copyItemAssetsToSdcard(items.get(i));
            }
            if (callback != null) {
                callback.onCopyFinished();
            }
        }
    }

    public void startDownload(final List<TieTieItem2> items) {
        // Without a network, nothing starts and the callback hears nothing.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (CaldaRenUtil.isValid(items)) {
            if (callback != null) {
                // The callback sees 0 before the manager starts, so progress begins from zero.
                callback.onProgress(0);
            }
            GroupDownloadManager.startGroupDownload(items);
            totalItems = items.size();
        }
    }

    public void pauseDownload() {
        GroupDownloadManager.pauseAll();
    }

    @Override
    public void onProgress(DownloadTaskInfo taskInfo, float progress) {
        if (taskInfo.item.getGroupType() == 4 && totalItems != 0) {
            // Each distinct item is worth an equal share of 100; 4 items give 25 each.
            float delt = (100.0f / totalItems);

            // Percent steps up on the first event of each new item id, and the per-item progress
            // value only goes to the log. With 4 items, the first event of the third item brings
            // it to 75. With 3 items, the total after all three is 99.99, which is reported as 99.
            if (lastItemId != taskInfo.item.getItem_id()) {
                percent = percent + delt;
                lastItemId = taskInfo.item.getItem_id();
            }
            // The value is clamped to 100 once its whole part goes past 100.
            if ((int) percent > 100) {
                percent = 100;
            }
            Logger.catchInfo("shopshop", "delt=" + delt + "progress=" + progress + "itemProgress=" + (int) percent);
            if (callback != null) {
                callback.onProgress((int) percent);
            }
        }
    }

    @Override
    public void onError(DownloadTaskInfo taskInfo, TieException tie) {
        // Errors and pauses for other group types are ignored.
        if (taskInfo.item.getGroupType() == 4 && callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onPaused(DownloadTaskInfo taskInfo) {
        if (taskInfo.item.getGroupType() == 4 && callback != null) {
            callback.onPaused();
        }
    }

    @Override
    public void onComplete(DownloadTaskInfo taskInfo) {
        // Counters are reset on completion so the next download counts from zero; totalItems keeps
        // its value until startDownload sets it again.
        if (taskInfo.item.getGroupType() == 4 && callback != null) {
            callback.onDownloadComplete();
            percent = 0;
            lastItemId = 0;
            Logger.catchInfo("shopshop", "complete");
        }
    }
}
