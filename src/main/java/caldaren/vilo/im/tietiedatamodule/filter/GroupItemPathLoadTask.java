/*
 * Callable that reads one group's item JSON from its asset path, creates a status for each item,
 * and appends items and statuses to lists the caller supplies; group, loadedItems and itemStatuses
 * must be set before call(). The fields are plain List references, so whether concurrent tasks may
 * share them depends on the implementation the caller passes.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 单组贴贴解析任务
 */
class GroupItemPathLoadTask implements Callable {
    final TietieDownloadManager downloadManager;
    String filePath;
    TietieGroup group;
    List<TieTieItem2> loadedItems;
    List<TietieItemStatus> itemStatuses;

    GroupItemPathLoadTask(TietieDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public ArrayList<TieTieItem2> loadItemsFromPath() {
        String path = TietieFileSystem.getInstance().getItemJsonAssetPath(group.getGroup_id());
        ArrayList<TieTieItem2> items = TietieJsonParser.getInstance().parseItems(path);
        // Nothing parsed, or a parse failure, sets the group id to -1 and returns without
        // appending.
        if (items.size() <= 0) {
            group.setGroup_id(-1);
            return items;
        }
        for (TieTieItem2 item : items) {
            item.setGroupType(group.getGroup_type());
            TietieItemStatus status = new TietieItemStatus(group.getGroup_id(), item.getItem_id());
            // Takes mDownLoadSeq from every downloaded status with the same item id; with
            // duplicates the last one wins.
            for (int k = 0; k < downloadManager.downloadedStatuses.size(); k++) {
                if (status.getItemId() == downloadManager.downloadedStatuses.get(k).getItemId()) {
                    status.mDownLoadSeq = downloadManager.downloadedStatuses.get(k).mDownLoadSeq;
                }
            }
            if (item.isAutoDownload()) {
                status.isSaveAsset = 2;
                // Evaluates to 1 in this branch because the condition already holds.
                status.mDownStatus = item.isAutoDownload() ? 1 : 2;
                // 自动下载贴贴
                downloadManager.startItemDownload(item, status);
            } else {
                status.isSaveAsset = 1;
                boolean isExist = item.checkResOK(false);
                status.mDownStatus = isExist ? 1 : 2;
            }
            itemStatuses.add(status);
        }
        loadedItems.addAll(items);
        return items;
    }

    @Override
    public Object call() {
        return loadItemsFromPath();
    }
}
