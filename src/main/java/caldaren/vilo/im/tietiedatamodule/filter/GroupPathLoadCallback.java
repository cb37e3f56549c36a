/*
 * Loads one group's items and statuses from its item JSON asset path through
 * GroupItemPathLoadTask. It is the per-index body of the ForkJoin.forRange call in
 * TietieDownloadManager.loadPresetTietie, and results go into the shared Vectors passed in. A
 * group whose load returns an empty list is recorded in the manager's trace buffer sb, for example
 * group 12 gives "12er" followed by a timestamp and "#".
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.parallel.IndexedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The fields are shared by every index of one parallel run, so the output Vectors collect results
 * from all groups.
 */
class GroupPathLoadCallback implements IndexedTask {

    final TietieDownloadManager manager;
    final ArrayList groups;
    final Vector statuses;
    final Vector items;

    GroupPathLoadCallback(TietieDownloadManager manager, ArrayList list, Vector statuses, Vector items) {
        this.manager = manager;
        this.groups = list;
        this.statuses = statuses;
        this.items = items;
    }

    @Override
    public void execute(int index) {
        try {
            GroupItemPathLoadTask task = new GroupItemPathLoadTask(this.manager);
            task.group = (TietieGroup) this.groups.get(index);
            task.itemStatuses = this.statuses;
            task.loadedItems = this.items;
            int id = task.group.getGroup_id();
            task.filePath = TietieFileSystem.getInstance().getItemJsonAssetPath(id);
            List membersList = task.loadItemsFromPath();
            // sb is a StringBuffer, so each append call is synchronized while other indices run. A
            // count of 0 means nothing was read for this group.
            if (membersList.size() <= 0) {
                this.manager.sb.append(task.group.getGroup_id()).append("er").append(this.manager.formatTimestamp()).append("#");
            }

        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TietieDownloadManager.TAG, "loadPresetTietieWithParallel", e);
        }
    }
}
