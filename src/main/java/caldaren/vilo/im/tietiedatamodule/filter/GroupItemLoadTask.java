/*
 * Callable that parses one group's item JSON, builds a download status for each item and appends
 * items and statuses to vectors shared with the caller. The caller must set group, loadedItems and
 * itemStatuses before call(). Vector's synchronized add methods let several such tasks append to
 * the same lists.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * 单组贴贴解析任务
 */
class GroupItemLoadTask implements Callable {
    final TietieDownloadManager downloadManager;
    String filePath;
    TietieGroup group;
    Vector<TieTieItem2> loadedItems;
    Vector<TietieItemStatus> itemStatuses;

    GroupItemLoadTask(TietieDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public ArrayList<TieTieItem2> loadItems() {
        ArrayList<TieTieItem2> items = TietieJsonParser.getInstance().parseItems(TietieFileSystem.getInstance().getItemJsonAssetPath(group.getGroup_id()));
        // An empty result, including a parse failure, marks the group with id -1 and leaves the
        // shared vectors untouched.
        if (items.size() <= 0) {
            group.setGroup_id(-1);
            return items;
        }
        for (TieTieItem2 item : items) {
            item.setGroupType(group.getGroup_type());
            TietieItemStatus status = new TietieItemStatus(group.getGroup_id(), item.getItem_id());
            // Copies the download sequence from a matching downloaded status; the loop does not
            // stop, so the last match wins.
            for (int k = 0; k < downloadManager.downloadedStatuses.size(); k++) {
                if (status.getItemId() == downloadManager.downloadedStatuses.get(k).getItemId()) {
                    status.mDownLoadSeq = downloadManager.downloadedStatuses.get(k).mDownLoadSeq;
                }
            }
            if (item.isAutoDownload()) {
                status.isSaveAsset = 2;
                // Always 1 here, since this branch runs only when isAutoDownload is true.
                status.mDownStatus = item.isAutoDownload() ? 1 : 2;
                // 自动下载贴贴
                downloadManager.startItemDownload(item, status);
            } else {
                status.isSaveAsset = 1;
                boolean isExist = item.checkResOK(false);
                // 1 when the item's resources already exist, otherwise 2.
                status.mDownStatus = isExist ? 1 : 2;
            }
            itemStatuses.add(status);
        }
        loadedItems.addAll(items);
        return items;
    }

    @Override
    public Object call() {
        return loadItems();
    }
}
