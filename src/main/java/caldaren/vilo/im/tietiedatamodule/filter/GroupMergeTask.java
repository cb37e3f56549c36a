/*
 * Background job that merges the manager's serverGroups with one group. serverGroups is read when
 * the job runs, not when it is built. After success it posts EventTietieGroupUpdate only when
 * notifyMode is 1, and any other mode merges silently.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class GroupMergeTask extends Job {
    final TietieGroup group;
    final TieTieFilterManager manager;
    final int notifyMode;

    GroupMergeTask(TieTieFilterManager tieTieFilterManager, TietieGroup tietieGroup, int i) {
        this.manager = tieTieFilterManager;
        this.group = tietieGroup;
        this.notifyMode = i;
    }

    @Override
    protected void doWork() {
        Logger.catchDebug(this.logTag, "yocn beginMerge run");
        this.manager.mergeFilter(this.manager.serverGroups, this.group);
    }

    @Override
    protected void onSuccess() {
        if (this.notifyMode == 1) {
            EventBus.post(new EventTietieGroupUpdate());
        }
        Logger.catchDebug(this.logTag, "yocn Merge结束");
    }
}
