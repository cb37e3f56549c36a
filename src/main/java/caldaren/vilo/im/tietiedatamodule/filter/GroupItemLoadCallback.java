/*
 * Runs one group's item load for an index of a group list. It builds a GroupItemLoadTask with the
 * group, the shared item and status vectors, and that group's item JSON asset path, then calls
 * loadItems. TietieDownloadManager gives one instance to ForkJoin.forRange, so several indices can
 * append to the same vectors at once. Vector methods are synchronized, which makes those shared
 * outputs usable across indices.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.parallel.IndexedTask;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The list and both vectors are owned by the caller. Every index reads the same group list and
 * writes into the same two vectors.
 */
class GroupItemLoadCallback implements IndexedTask {
    final TietieDownloadManager manager;
    final ArrayList groups;
    final Vector firstItems;
    final Vector firstStatuses;

    GroupItemLoadCallback(TietieDownloadManager manager, ArrayList groups, Vector firstItems, Vector firstStatuses) {
        this.manager = manager;
        this.groups = groups;
        this.firstItems = firstItems;
        this.firstStatuses = firstStatuses;
    }

    @Override
    public void execute(int index) {
        try {
            GroupItemLoadTask task = new GroupItemLoadTask(this.manager);
            task.group = (TietieGroup) this.groups.get(index);
            int id = task.group.getGroup_id();
            task.loadedItems = this.firstItems;
            task.itemStatuses = this.firstStatuses;
            task.filePath = TietieFileSystem.getInstance().getItemJsonAssetPath(id);
            task.loadItems();
        } catch (Exception e) {
            Logger.catchException(TietieDownloadManager.TAG, e);
        }
    }
}
