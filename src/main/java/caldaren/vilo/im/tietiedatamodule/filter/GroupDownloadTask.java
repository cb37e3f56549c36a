/*
 * Background job that downloads the item JSON of each group in a list and drops the groups whose
 * download fails. It walks the list from the end, so removing an entry never shifts one not yet
 * visited. On any failure it clears the owner's needRefresh, then hands that flag to the callback,
 * so the callback sees true only when every download succeeded after refreshGroupsInShop reset it.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.ArrayList;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

/**
 * 贴贴组下载任务
 */
class GroupDownloadTask extends Job {
    final TietieUpdateChecker owner;
    final ArrayList groups;
    final GroupDownloadCallback callback;

    GroupDownloadTask(TietieUpdateChecker owner, ArrayList groups, GroupDownloadCallback callback) {
        this.owner = owner;
        this.groups = groups;
        this.callback = callback;
    }

    @Override
    protected void doWork() {
        for (int i = groups.size() - 1; i >= 0; i--) {
            TietieGroup group = (TietieGroup) groups.get(i);
            // The save path uses the group's own version, while the download query uses the
            // owner's serverVersion.
            String itemJsonPath = TietieFileSystem.getInstance().getItemVersionDir(group.getGroup_id(), group.getGroup_version());
            // 下载贴贴json文件
            boolean result = TietieUpdateChecker.downloadItemJson(group.getGroup_id(), itemJsonPath, owner.serverVersion);
            if (result) {
                Logger.catchVerbose(logTag, "jdoe 下载group json文件 " + group.getGroup_name() + ":" + group.getGroup_id() + " 成功. 本地路径:" + itemJsonPath);
            } else {
                Logger.catchError(logTag, "下载group json文件 " + group.getGroup_name() + ":" + group.getGroup_id() + " 失败. 从服务器group列表移除.");
                // Mutates the caller's list, so afterwards it holds only groups whose JSON was
                // downloaded.
                groups.remove(i);
                owner.needRefresh = false;
            }
        }
        callback.onDownloadFinished(owner.needRefresh);
    }

    @Override
    protected void onSuccess() {
    }
}
