/*
 * Keeps local filter groups and items in step with a server group list. onCheckFilterVersion
 * compares server groups with the user's groups, drops groups missing on the server, posts an
 * update-icon event and hands changed groups to downloader.refreshGroupsInShop. beginMerge
 * schedules GroupMergeTask, and mergeFilter applies a list of updated groups through mergeGroup,
 * which diffs each group's parsed items against local ones. Database changes pile up in pending
 * lists that commitChanges writes and then resets. Static flags such as needVersionCheck,
 * isNeedUpdate, isNeedMerge, isAllDownload and isWritingDb gate each stage, and the in-memory
 * TieDataStore is updated alongside the database.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.db.dao.GroupDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.HomeConfigDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TieTieItemDao;
import caldaren.vilo.im.tietiedatamodule.db.dao.TietieStatusDao;
import caldaren.vilo.im.tietiedatamodule.prefs.Prefs;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TieTieFilterManager {
    //初始化version是 -1
    public long currentVersion = -1;
    /**
     * Server data version. saveToDatabase writes it to filter_store_version, saveServerVersion
     * writes it to enter_filter_store_version, and onCheckFilterVersion compares it with
     * currentVersion. Its initial -1 is never stored by saveServerVersion, which needs a positive
     * value.
     */
    long serverVersion = -1;

    /**
     * Groups and items that mergeGroup applied in the current pass. onCheckFilterVersion clears
     * them at the start of each update pass, updateFilterTietie removes entries as they are
     * persisted, and mergeFilter feeds the items to ReminderManager.
     */
    private ArrayList<TieTieItem2> updatedItems = new ArrayList<>();
    private ArrayList<TietieGroup> updatedGroups = new ArrayList<>();

    /**
     * Last non-null user group list passed to onCheckFilterVersion, reused when a later call
     * passes null.
     */
    List<TietieGroup> localGroups;

    /**
     * Within this class these are only cleared, at the start of each update pass in
     * onCheckFilterVersion.
     */
    private ArrayList<TieTieItem2> staleItems = new ArrayList<>();
    private ArrayList<TietieGroup> staleGroups = new ArrayList<>();

    /**
     * Pending database changes built up by mergeGroup and consumed, then reset, by commitChanges:
     * local items to delete and server items to insert.
     */
    private ArrayList<TieTieItem2> removeItems = new ArrayList<>();
    private ArrayList<TieTieItem2> updateItems = new ArrayList<>();

    /**
     * Groups whose rows commitChanges writes through saveGroups; mergeFilter's parameter of the
     * same name shadows this field.
     */
    private ArrayList<TietieGroup> updateGroups = new ArrayList<>();

    /**
     * Server group list. onCheckFilterVersion narrows it with removeUnchangedGroups and passes the
     * rest to the downloader, and mergeFilter clears it once merging ends.
     */
    public ArrayList<TietieGroup> serverGroups = new ArrayList<>();
    public ArrayList<TietieGroup> pendingGroups = new ArrayList<>();

    /**
     * Set true by beginMerge whether or not a merge task was actually queued.
     */
    public static volatile boolean isMergePending;

    /**
     * Copy of serverGroups taken at the end of each comparison pass, so it survives mergeFilter
     * clearing serverGroups.
     */
    private ArrayList<TietieGroup> mergedGroups = new ArrayList<>();

    /**
     * onCheckFilterVersion does nothing unless this is true; checkForDataVersion resets it to
     * false before queuing its task.
     */
    public static volatile boolean needVersionCheck;

    /**
     * Set by onCheckFilterVersion when either group list still has entries after comparison;
     * beginMergeIfNeeded returns early without it.
     */
    public static boolean isNeedMerge;

    /**
     * Gates the whole comparison in onCheckFilterVersion; beginMerge sets it back to false.
     */
    public static boolean isNeedUpdate;

    /**
     * Stamped when the comparison finishes and used only for the elapsed-time log.
     */
    private long lastCheckTime = 0;

    /**
     * beginMerge queues GroupMergeTask only while this is true.
     */
    public static boolean isAllDownload;

    /**
     * Ids, as strings, of local groups absent from the server. A new list replaces it in each
     * pass, and commitChanges deletes their group, status and item rows.
     */
    private ArrayList<String> groupIdsToDelete = new ArrayList<String>();
    /**
     * Database item ids of the groups queued for deletion, later removed through HomeConfigDao.
     * Each pass appends to this list.
     */
    private List<String> itemIdsToDelete = new ArrayList<String>();

    /**
     * Must be true together with isNeedUpdate for onCheckFilterVersion to compare anything.
     */
    static boolean isDownloadGroupJsonSuccess;

    /**
     * Set by saveToDatabase after a commit finishes.
     */
    public static volatile boolean isDbWritten;

    /**
     * True only while saveToDatabase runs; mergeFilter skips saving while it is set.
     */
    public static volatile boolean isWritingDb;

    /**
     * Must be non-null by the time an update pass reaches refreshGroupsInShop in
     * onCheckFilterVersion.
     */
    TietieUpdateChecker downloader;

    /**
     * Only read for logging in this class.
     */
    String groupJsonFile = "";

    // 缓存已下载的asset状态列表
    private List<TietieItemStatus> downloadedAssetStatuses = new ArrayList<>();

    // 全部状态
    private List<TietieItemStatus> itemStatuses = new ArrayList<>();

    // 缓存group_type为4的group
    private List<TietieGroup> shopGroups = new ArrayList<>();

    /**
     * Package-private, so code outside this package reaches the instance through getInstance.
     */
    TieTieFilterManager() {
    }

    public static TieTieFilterManager getInstance() {
        return ManagerHolder.manager;
    }

    /**
     * Linear scan of serverGroups for the id. Returns false when the list is empty, which includes
     * any time after mergeFilter has cleared it.
     */
    public boolean hasServerGroup(int groupId) {
        if (serverGroups.size() == 0) {
            return false;
        }

        for (TietieGroup g2 : serverGroups) {
            if (g2.getGroup_id() == groupId) {
                return true;
            }
        }

        return false;
    }

    //服务器版本
    public void checkForDataVersion(CompletionCallback... arrayOfCompletionCallback) {
        Logger.catchDebug("TieTieFilterManager", "dev checkForDataVersion");
        // Cleared before the task is queued, so a later onCheckFilterVersion proceeds only if
        // needVersionCheck has been set true again in between.
        TieTieFilterManager.needVersionCheck = false;
        JobExecutor.execute(new FilterVersionCheckTask(this, arrayOfCompletionCallback), "refresh filter group list in shop");
    }

    public void onCheckFilterVersion(List<TietieGroup> userGroups, CompletionCallback... arrayOfCompletionCallback) {
        // A non-null list refreshes the cache and a null one falls back to it. A first call with
        // null therefore has no groups and returns at the null check below.
        if (userGroups != null) {
            localGroups = userGroups;
        } else {
            userGroups = localGroups;
        }
        // Both guards come after the cache update, so even a call that does no work still
        // refreshes localGroups.
        if (!TieTieFilterManager.needVersionCheck) {
            return;
        }
        if (userGroups == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        Logger.catchVerbose("TieTieFilterManager", "dev doing onCheckFilterVersion start. 滤镜版本检测开始--isNeedUpdate--" + isNeedUpdate
                + "--isDownloadGroupJsonSuccess--" + isDownloadGroupJsonSuccess + "--srvFilterGroupInfo.size()--" + serverGroups.size());
        // The comparison runs only when isNeedUpdate and isDownloadGroupJsonSuccess are both true;
        // otherwise the method only logs.
        if (isNeedUpdate) {

            if (isDownloadGroupJsonSuccess) {

                // Reset per-pass results so that the updated lists reflect only merges that follow
                // this pass.
                updatedItems.clear();
                updatedGroups.clear();
                staleItems.clear();
                staleGroups.clear();

                Logger.catchDebug("TieTieFilterManager", "dev srvGroupJsonFile file: " + groupJsonFile);

                // An empty server list is treated as a failed parse. The pass stops before the
                // deletion loop below can touch any local group.
                if (this.serverGroups.size() == 0) {
                    // 解析group json文件失败
                    Logger.catchWarn("TieTieFilterManager", "server groups文件解析失败，group数量为空，避免groups全部为空");
                    Logger.logWarn("dev onCheckFilterVersion  检查版本结束 ");
                    return;
                }

                Logger.catchDebug("TieTieFilterManager", "dev srvGroupInfo size: " + this.serverGroups.size() + "  localGroupInfos size:" + userGroups.size());

                /** 对比group差别, 剔除相同的Group*/
                TietieUpdateChecker.removeUnchangedGroups(this.serverGroups, userGroups);

                // Whatever is left in serverGroups after removeUnchangedGroups is handled as new
                // or changed. Any in-memory copy is dropped first, then appendGroupLog records the
                // server version.
                for (TietieGroup diffGroup : this.serverGroups) {
                    if (TieDataStore.getInstance().hasGroup(diffGroup.getGroup_id())) {
                        TieDataStore.getInstance().removeGroup(diffGroup, "oCFV1");
                    }

                    Logger.catchDebug("TieTieFilterManager", "dev 添加到内存 TieDataStore2.getInstance().addGroup(diffGroup); " + diffGroup.toShortString());
                    TieDataStore.getInstance().appendGroupLog(diffGroup, "oCFV1");
                }

                // serverGroups may have shrunk to empty in removeUnchangedGroups, so the check
                // still looks at both lists.
                if (this.serverGroups.size() > 0 || userGroups.size() > 0) {
                    Logger.catchDebug("TieTieFilterManager", "dev srvGroupInfo.size()--isNeedMerge---" + TieTieFilterManager.isNeedMerge + "--" + serverGroups.size());
                    TieTieFilterManager.isNeedMerge = true;
                }

                //组已删除
                if (userGroups.size() > 0) {
                    String sb = "";
                    // groupIdsToDelete starts fresh here, while itemIdsToDelete keeps whatever
                    // earlier passes added.
                    groupIdsToDelete = new ArrayList<>();
                    for (int i = 0; i < userGroups.size(); i++) {
                        Logger.catchDebug("TieTieFilterManager", "dev 检查本地group id: " + userGroups.get(i).getGroup_id() + "," + userGroups.get(i).getGroup_version()
                                + " ,存在于服务器？:" + userGroups.get(i).isExistServer);
                        // A group flagged as absent on the server is queued for row deletion in
                        // commitChanges, and its database items' ids are queued too. It is also
                        // removed from memory right away, without waiting for the commit.
                        if (!userGroups.get(i).isExistServer) {
                            sb += "  " + userGroups.get(i).getGroup_id();
                            groupIdsToDelete.add(userGroups.get(i).getGroup_id() + "");
                            List<TieTieItem2> items = TieTieTaskManager.getItemsByType(userGroups.get(i).getGroup_id());
                            for (TieTieItem2 item : items) {
                                itemIdsToDelete.add(item.getItem_id() + "");
                            }
                            Logger.catchDebug("TieTieFilterManager", "dev 删除 removeGroup " + userGroups.get(i).toShortString());
                            Logger.catchDebug("TieTieFilterManager", "dev 删除 mNeed2DeleteTieTieItemIds " + itemIdsToDelete.toString());
                            TieDataStore.getInstance().removeGroup(userGroups.get(i), "oCFV2");
                        }
                    }
                    Logger.catchDebug("TieTieFilterManager",
                            "dev 需要从本地删除的group数据 , size: " + userGroups.size() + " group ids: " + sb);
                } else {
                    Logger.catchDebug("TieTieFilterManager", "dev 本地数据不需要删除");
                }
                Logger.catchDebug("TieTieFilterManager", "dev（本地不存在+本地服务器都存在但version不同） srvGroupInfo \u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193");
                for (TietieGroup g : this.serverGroups) {
                    Logger.catchDebug("TieTieFilterManager", "dev " + g.toShortString());
                }

                Logger.catchDebug("TieTieFilterManager", "dev 服务器不存在+服务器本地都存在但version不同 localGroupInfos\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193");
                for (TietieGroup g : userGroups) {
                    Logger.catchDebug("TieTieFilterManager", "dev " + g.toShortString());
                }

                // The snapshot taken after this timestamp is what getMergedGroups returns to
                // callers.
                lastCheckTime = System.currentTimeMillis();
                mergedGroups.clear();
                mergedGroups.addAll(this.serverGroups);
                if (mergedGroups.size() > 0) {
                    EventTietieItemShowIcon eventFilterTietieUpdate = new EventTietieItemShowIcon(37);
                    // The -2 default applies when the pref was never written; it cannot match any
                    // version saveServerVersion stores, since those must be positive.
                    long enterFilterStoreVersion = Prefs.getLong("enter_filter_store_version", Long.valueOf(-2));
                    // With equal versions the icon shows only when the stored value differs from
                    // serverVersion, e.g. server 7 with pref 7 hides it and pref -2 shows it.
                    // Unequal versions always show it.
                    if (currentVersion == serverVersion) {
                        eventFilterTietieUpdate.showUpdateIcon = !(serverVersion == enterFilterStoreVersion);
                    } else {
                        eventFilterTietieUpdate.showUpdateIcon = true;
                    }
                    Logger.catchVerbose("TieTieFilterManager", " eventFilterTietieUpdate:  " + eventFilterTietieUpdate.toString()
                            + "  mCurrentVersion:" + currentVersion + "  mServerVersion: " + serverVersion
                            + "  filterVersion:" + enterFilterStoreVersion);
                    EventBus.post(eventFilterTietieUpdate);
                }

                Logger.catchDebug("TieTieFilterManager", "dev doing onCheckFilterVersion end.花费时间：" + (lastCheckTime - startTime));

                Logger.catchDebug("TieTieFilterManager", "dev 准备下载服务器group json数据 ,数量：" + serverGroups.size());
                TieDataStore.getInstance().logStats();

                // The listener receives this manager and the callbacks passed in; serverGroups
                // here holds only the groups left after the comparison.
                downloader.refreshGroupsInShop(serverGroups, new GroupDownloadListener(this, arrayOfCompletionCallback));
                for (TietieGroup g : serverGroups) {
                    Logger.catchDebug("TieTieFilterManager", "dev 服务器group--" + g.toShortString());
                }
                Logger.catchDebug("TieTieFilterManager", "dev 下载服务器group数据完成数量：" + serverGroups.size() + " 下载状态：" + isAllDownload);
            } else {
                Logger.catchWarn("TieTieFilterManager", "server groups文件下载失败，不需要处理更新操作，避免groups全部为空");
            }
        }
        Logger.logWarn("dev onCheckFilterVersion  检查版本结束 ");

    }

    /**
     * Returns the field itself, so callers see later passes replace its contents.
     */
    public List<TietieGroup> getMergedGroups() {
        return mergedGroups;
    }

    public void beginMerge(TietieGroup group, int num) {
        // 开启线程，来同步合并覆盖的数据
        Logger.catchDebug("TieTieFilterManager", "dev beginMerge isAllDownload->" + isAllDownload);
        if (isAllDownload) {
            JobExecutor.execute(new GroupMergeTask(this, group, num), "refresh filter group list in shop");
        } else {
            Logger.catchWarn("TieTieFilterManager", "server group文件下载不完全，不需要处理更新操作，主要避免挪包出错.");
        }
        // Both flags change even when isAllDownload is false and no task is queued, so
        // isNeedUpdate is cleared either way.
        TieTieFilterManager.isMergePending = true;
        TieTieFilterManager.isNeedUpdate = false;
    }

    public void beginMergeIfNeeded(TietieGroup group) {
        // Merging needs both isNeedMerge and HomeConfigManager's update flag; the merge then
        // starts with num 0.
        if (!TieTieFilterManager.isNeedMerge) {
            return;
        }
        Logger.catchDebug("TieTieFilterManager", "dev beginMerge isAllDownload->" + isAllDownload);

        if (!HomeConfigManager.getInstance().isNeedUpdate()) {
            Logger.logWarn("dev !HomeConfigManager.getInstance().isNeedUpdate()->" + !HomeConfigManager.getInstance().isNeedUpdate());
            return;
        }

        beginMerge(group, 0);
    }

    /*
     * 合并本地滤镜和服务端滤镜
     */
    void mergeFilter(ArrayList<TietieGroup> updateGroups, TietieGroup userSelectGroup) {
        long startTime = System.currentTimeMillis();
        // Only logs the groups about to be merged.
        Iterator<TietieGroup> it = updateGroups.iterator();
        while (it.hasNext()) {
            Logger.catchDebug("TieTieFilterManager", "dev srvGroupInfo  更新的group---" + it.next().toShortString());
        }
        // 记录是否更新了用户选择的group，并显示ui
        boolean isMergedUserGroup = false;
        // The user's selected group is merged first, its sticky event is posted, and it is removed
        // from the caller's list so the next loop does not merge it again. Walking backwards keeps
        // the indices still to visit valid after each removal.
        if (userSelectGroup != null) {
            for (int i = updateGroups.size() - 1; i >= 0; i--) {
                if (userSelectGroup.getGroup_id() == updateGroups.get(i).getGroup_id()) {
                    TietieGroup group = updateGroups.get(i);
                    mergeGroup(group);
                    // 先合并数据集合，在移除group，发送ui更新。
                    EventBus.postSticky(new EventTietieGroupSelected(group));
                    updateGroups.remove(i);
                    isMergedUserGroup = true;
                }
            }
        }
        // Remaining groups are merged in reverse list order.
        for (int i = updateGroups.size() - 1; i >= 0; i--) {
            mergeGroup(updateGroups.get(i));
        }
        // When the selected group had no update, a no-argument sticky event is posted instead, so
        // a selection event goes out in both cases.
        if (!isMergedUserGroup) {
            // 如果未合并的用户选择的group，那么发送消息，显示当时用户没有选择的group
            EventBus.postSticky(new EventTietieGroupSelected());
        }

        // Saving needs toCacheLoaded and no write already in progress. When skipped, the pending
        // lists stay filled for a later saveToDatabase call.
        if (TietieDownloadManager.toCacheLoaded) {
            if (!isWritingDb) {
                saveToDatabase(" 点击的时候TieTieFilterManager ");
            }
        }

        // updatedItems holds items added by every merge since the last comparison pass reset it,
        // minus those updateFilterTietie has already persisted.
        ReminderManager.getInstance().addItems(getUpdatedItems());
        ReminderManager.getInstance().flush();
        // Cleared after merging, so hasServerGroup returns false until a new server list is
        // loaded.
        serverGroups.clear();

        TieDataStore.getInstance().cleanupEmptyGroups();

        TieDataStore.getInstance().mirrorHotStickers();

        Logger.catchDebug("TieTieFilterManager", "dev -----------------MergeFilter Over--------------------------");
        Logger.catchDebug("TieTieFilterManager", "dev merge 花费的时间时间--" + (System.currentTimeMillis() - startTime));
    }

    /**
     * @param group 服务器的组
     *              获取本地对应的变更文件夹下的资源和items，来比较items信息。
     */
    private void mergeGroup(TietieGroup group) {
        // The server group's items come from the folder for its id and version. Local items are
        // compared by item id and version, and only differences reach memory and the pending
        // lists.
        Logger.catchDebug("TieTieFilterManager", "dev merge的分组--" + group.toShortString());
        // 更新后的信息
        ArrayList<TieTieItem2> needAddItems = new ArrayList<>();
        // 新的状态集合
        ArrayList<TietieItemStatus> needAddStatuses = new ArrayList<>();
        ArrayList<TieTieItem2> needRemoveItems = new ArrayList<>();

        TietieJsonParser parser = TietieJsonParser.getInstance();
        String folder = TietieFileSystem.getInstance().getItemVersionDir(group.getGroup_id(), group.getGroup_version());
        ArrayList<TieTieItem2> itemList = parser.parseItems(folder);
        Logger.catchDebug("TieTieFilterManager", "dev 比较items, GroupID: " + group.getGroup_id() + "srvItemSize: " + itemList.size());

        // A group with no parsed items returns here. It is neither put in memory nor queued for
        // database writes, and its local items are left untouched.
        if (itemList.size() <= 0) {
            Logger.catchVerbose("TieTieFilterManager",
                    "dev srv Group items is empty ,remove :" + group.getGroup_name() + " group id:" + group.getGroup_id());
            return;
        }

        List<TieTieItem2> localItems;
        // Before presetLoaded the local items come from memory; after it they are read from the
        // database by group id.
        if (!TietieDownloadManager.presetLoaded) {
            Logger.catchDebug("TieTieFilterManager", "dev 数据库中没有数据，从内存中获取");
            localItems = TieDataStore.getInstance().getItemsByGroupId(group.getGroup_id());
        } else {
            Logger.catchDebug("TieTieFilterManager", "dev 数据库中获取数据");
            localItems = TieTieTaskManager.getItemsByType(group.getGroup_id());
        }

        if (!CaldaRenUtil.isValid(localItems)) {
            Logger.catchDebug("TieTieFilterManager", "dev 内存中也不存在从assert中获取list");
        }
        Logger.catchDebug("TieTieFilterManager", "dev groupId--" + group.getGroup_id() + "--size--" + localItems.size());

        // Walks the server items backwards so that itemList.remove(i) below does not shift items
        // not yet visited.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            TieTieItem2 item = itemList.get(i);
            item.setGroupType(group.getGroup_type());
            // New items start with isSaveAsset 1 and mDownStatus 2.
            TietieItemStatus status = new TietieItemStatus(item.getGroup_id(), item.getItem_id());
            status.isSaveAsset = 1;
            status.mDownStatus = 2;
            // An item already in the pool keeps its existing status object, so changes below also
            // show on the old item's status.
            TieTieItem2 oldItem = TieDataStore.getInstance().getItemPool().getItem(item.getItem_id());
            if (null != oldItem) {
                status = oldItem.getTietieItemStatus();
                // 判断url是否一样

                Logger.catchDebug("TieTieFilterManager", "dev merge oldItem.getItem_url()->" + oldItem.getItem_url());
                Logger.catchDebug("TieTieFilterManager", "dev merge srvItem.getItem_url()->" + item.getItem_url());

                // Matching urls mean the old asset lists still apply and are copied over. A
                // different url resets the reused status to isSaveAsset 1, mDownStatus 2, the same
                // as a new item.
                if (item.getItem_url().equals(oldItem.getItem_url())) {
                    Logger.catchDebug("TieTieFilterManager", "dev url一样，需要拷贝资源路径 " + item.getItem_id() + "/" + item.getItemName());
                    copyAssets(oldItem, item);

                } else {
                    Logger.catchDebug("TieTieFilterManager", "dev url不一样，资源标明未下载；" + item.getItem_id() + "/" + item.getItemName());
                    status.isSaveAsset = 1;
                    status.mDownStatus = 2;
                }
            } else {
                Logger.catchDebug("TieTieFilterManager", "dev oldItem不存在；" + item.getItem_id() + "/" + item.getItemName());
            }

            item.setTietieItemStatus(status);

            // The first local item with the same id ends the search. Only an equal version drops
            // the pair from both lists, so an unchanged item is neither removed nor re-added.
            for (int j = localItems.size() - 1; j >= 0; j--) {
                if (CaldaRenUtil.isValid(localItems.get(j))) {
                    TieTieItem2 localItem = localItems.get(j);
                    if (localItem != null && item.getItem_id() == localItem.getItem_id()) {
                        // 如果version相同，表明没有更新，那么移除。不需要下载
                        if (item.getItem_version() == localItem.getItem_version()) {
                            itemList.remove(i);
                            localItems.remove(j);
                        }
                        break;
                    }
                }
            }
        }

        for (TieTieItem2 item : itemList) {
            needAddStatuses.add(item.getTietieItemStatus());
        }

        // Local items whose id also appears in the remaining server list have a new version and
        // are taken out of localItems here. What is left there exists only locally and gets
        // removed. Example: local {1 v1, 2 v1, 3 v1}, server {1 v1, 2 v2, 4 v1}: item 1 drops out
        // above, 2 leaves localItems here, 3 is removed, and 2 and 4 are added.
        List<TieTieItem2> removeItems = new ArrayList();
        for (int i = 0; i < localItems.size(); i++) {
            int localItemId = localItems.get(i).getItem_id();
            boolean isNeedRemove = false;

            for (int j = 0; j < itemList.size(); j++) {

                int updateItemId = itemList.get(j).getItem_id();
                if (localItemId == updateItemId) {
                    isNeedRemove = true;
                    break;
                }
            }
            if (isNeedRemove) {
                removeItems.add(localItems.get(i));
            }
        }

        localItems.removeAll(removeItems);
        needRemoveItems.addAll(localItems);
        needAddItems.addAll(itemList);

        // Items gone from the server leave both the store and their group at once; their database
        // rows wait for commitChanges.
        for (TieTieItem2 item : needRemoveItems) {
            TieDataStore.getInstance().removeItem(item);
            TieDataStore.getInstance().removeItemFromGroup(item);
        }

        // merge界面显示的集合
        ArrayList<TieTieItem2> showPapeMakerList = new ArrayList<>();//merge的list
        ArrayList<TietieItemStatus> showStatusList = new ArrayList<>();//merge的状态

        Logger.catchDebug("TieTieFilterManager", "dev2--srvItems--" + itemList.size());
        Logger.catchDebug("TieTieFilterManager", "dev2--diffTieTieItem2--" + needAddItems.size());
        for (TieTieItem2 item : needAddItems) {
            showPapeMakerList.add(item);
            showStatusList.add(item.getTietieItemStatus());
        }

        // These accumulate across merges until commitChanges writes and clears them.
        this.removeItems.addAll(needRemoveItems);
        updateItems.addAll(needAddItems);
        updateGroups.add(group);

        Logger.catchDebug("TieTieFilterManager", "dev tie mergeUpdateFilterTietie merge需要更新的:"
                + "group size:" + updatedGroups.size() + ":items size:" + updatedItems.size());

        // 将最新的服务器信息存进内存pool中
        TieDataStore.getInstance().putGroup(group);
        Logger.catchDebug("TieTieFilterManager", "dev showOnTakeZenlabexList的size--" + showPapeMakerList.size());
        // Each changed or new item replaces any pool entry with the same id and is attached to its
        // group and to the store.
        for (TieTieItem2 item : showPapeMakerList) {
            TieDataStore.getInstance().getItemPool().replaceItem(item);
            TieDataStore.getInstance().addItemToGroup(item);
            TieDataStore.getInstance().addItem(item);
        }
        // Recorded so that updateFilterTietie and ReminderManager can act on what this merge
        // changed.
        updatedGroups.add(group);
        for (TieTieItem2 item : showPapeMakerList) {
            updatedItems.add(item);
        }
    }


    /**
     * 将数据写入数据库
     *
     * @param reason 更新原因
     */
    public void saveToDatabase(String reason) {
        // Set for the whole commit so a concurrent mergeFilter skips its own save.
        isWritingDb = true;
        Logger.catchDebug("TieTieFilterManager", "dev @^@ @^@ @^@  数据库写入 @^@ @^@ @^@ ");
        commitChanges();
        // The server version is stored only after the pending changes have been committed.
        Prefs.putLong("filter_store_version", serverVersion);
        Logger.catchDebug("TieTieFilterManager", "dev @^@ @^@ @^@  数据库写入完成 写入version---mServerVersion: " + serverVersion);
        isDbWritten = true;
        isWritingDb = false;

    }

    /**
     * 提交资源的变化。
     */
    private void commitChanges() {
        // Item deletions are keyed by item id as strings.
        ArrayList<String> mRemoveTieTieItem2Ids = new ArrayList<String>();
        for (int i = 0; i < removeItems.size(); i++) {
            Logger.catchDebug("TieTieFilterManager", "dev 从DB删除:"
                    + i + "/" + removeItems.size() + "::::" + removeItems.get(i).getItem_id() + "/" + removeItems.get(i).getGroup_id());
            mRemoveTieTieItem2Ids.add(removeItems.get(i).getItem_id() + "");
        }

        // Changed items are deleted by id and then written again by saveItems.
        TieTieTaskManager.removeItemIdsByType(mRemoveTieTieItem2Ids, TieTieTaskManager.TYPE_ITEM);
        // 有修改的item入表。
        saveItems(updateItems);

        // Group deletion runs only when the last comparison pass found groups absent on the
        // server. It removes group, status and item rows keyed by those group ids.
        if (CaldaRenUtil.isValid(groupIdsToDelete)) {
            TieTieTaskManager.removeGroupIdsByType(groupIdsToDelete, TieTieTaskManager.TYPE_GROUP);
            TieTieTaskManager.removeGroupIdsByType(groupIdsToDelete, TieTieTaskManager.TYPE_STATUS);
            TieTieTaskManager.removeGroupIdsByType(groupIdsToDelete, TieTieTaskManager.TYPE_ITEM);
            // The collected item ids of deleted groups are also removed through HomeConfigDao.
            List<String> configIds = itemIdsToDelete;
            TieTieTaskManager.deleteItemIds(configIds, HomeConfigDao.class);
        }
        // 部分group更新，这里也要添加到group表
        saveGroups(updateGroups);

        Logger.catchDebug("TieTieFilterManager", "dev 需要删除的滤镜 mNeedRemoveFilterItems--" + removeItems.size());
        Logger.catchDebug("TieTieFilterManager", "dev 需要升级的滤镜 mNeedUpdateFilterItems--" + updateItems.size());
        Logger.catchDebug("TieTieFilterManager", "dev 需要删除的分组 mNeed2DeleteGroupIds--" + groupIdsToDelete.size());
        Logger.catchDebug("TieTieFilterManager", "dev 需要更新的分组 mNeedUpdateFilterGroups--" + updateGroups.size());
        for (TieTieItem2 item : removeItems) {
            Logger.catchDebug("TieTieFilterManager", "dev-删除的item-" + item.toShortShortString());
        }
        for (TieTieItem2 item : updateItems) {
            Logger.catchDebug("TieTieFilterManager", "dev-更新的item-" + item.toShortShortString());
        }
        // 同步内存中的group和item，出错时忽略
        try {
            // Memory sync is best effort. Any exception, e.g. a NumberFormatException from
            // Integer.valueOf on a non-numeric id, is caught with nothing done, and the lists are
            // still cleared after it.
            for (String groupId : groupIdsToDelete) {
                TietieGroup group = TieDataStore.getInstance().getGroup(Integer.valueOf(groupId).intValue());
                if (group != null) {
                    TieDataStore.getInstance().removeGroup(group, "uF2D");
                }
            }
            for (TieTieItem2 item : removeItems) {
                TieDataStore.getInstance().removeItemFromGroup(item);
            }
            for (String itemId : itemIdsToDelete) {
                TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(Integer.valueOf(itemId).intValue());
                TieDataStore.getInstance().removeItemFromGroup(item);
            }
            for (TieTieItem2 item : updateItems) {
                TieDataStore.getInstance().addItem(item);
                TieDataStore.getInstance().getItemPool().addIfAbsent(item);
            }
        } catch (Exception e) {
        }
        // Only these three lists are reset here; groupIdsToDelete and itemIdsToDelete keep their
        // ids.
        removeItems.clear();
        updateItems.clear();
        updateGroups.clear();
    }

    /**
     * The group and its items are written to the database first, then removed from the pending
     * updated lists, then put in memory, then cleared from the group, item and status update cache tables for
     * that group.
     */
    public void updateFilterTietie(TietieGroup group, ArrayList<TieTieItem2> items) {
        Logger.catchDebug("TieTieFilterManager",
                "tie updateFilterTietie group:" + group.toString() + "items size:" + items.size());
        ArrayList<TietieGroup> groups = new ArrayList<>();
        groups.add(group);
        // The group, item statuses and items are written to the database before anything is
        // removed from the pending lists.
        TieTieTaskManager.addGroups(groups);
        ArrayList<TietieItemStatus> statuses = new ArrayList<>();
        int i = 0;
        for (int j = 0; j < items.size(); j++) {
            statuses.add(items.get(j).getTietieItemStatus());
        }
        TieTieTaskManager.addStatuses(statuses);
        TieTieTaskManager.addItems(items);
        // Every copy of the group and of each item id is removed from the updated lists, not just
        // the first.
        removeGroupById(updatedGroups, group.getGroup_id());
        for (; i < items.size(); i++) {
            removeItemById(updatedItems, items.get(i).getItem_id());
        }
        Logger.catchDebug("TieTieFilterManager", "tie mergeUpdateFilterTietie merge需要更新的:"
                + "group size:" + updatedGroups.size() + ":items size:" + updatedItems.size());
        TieDataStore.getInstance().appendGroupLog(group, "uFT");
        for (TieTieItem2 item : items) {
            TieDataStore.getInstance().getItemPool().replaceItem(item);
            TieDataStore.getInstance().addItemToGroup(item);
            Logger.catchDebug("TieTieFilterManager", "tietie更新了:" + item.toShortString());
            TieDataStore.getInstance().addItem(item);
        }
        // Rows for this group id are then deleted through GroupDao, TieTieItemDao and
        // TietieStatusDao.
        List<String> groupIds = new ArrayList<>();
        groupIds.add("" + group.getGroup_id());
        TieTieTaskManager.deleteGroupIds(groupIds, GroupDao.class);
        TieTieTaskManager.deleteGroupIds(groupIds, TieTieItemDao.class);
        TieTieTaskManager.deleteGroupIds(groupIds, TietieStatusDao.class);
    }

    /**
     * Walks backwards, so items and statuses reach the task manager in reverse list order, with
     * statuses written before items.
     */
    private void saveItems(List<TieTieItem2> items) {
        ArrayList<TieTieItem2> saveItems = new ArrayList<>();
        ArrayList<TietieItemStatus> saveStatuses = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            TieTieItem2 item = items.get(i);
            saveItems.add(item);
            saveStatuses.add(item.getTietieItemStatus());
        }
        TieTieTaskManager.addStatuses(saveStatuses);
        TieTieTaskManager.addItems(saveItems);
    }

    /**
     * Copies in reverse order and logs each group before one addGroups call.
     */
    private void saveGroups(ArrayList<TietieGroup> groups) {
        ArrayList<TietieGroup> saveGroups = new ArrayList<>();
        for (int i = groups.size() - 1; i >= 0; i--) {
            Logger.catchVerbose("TieTieFilterManager",
                    "资源不用更新，包里没有要更新的items, 直接写入数据库 groupID  : " + groups.get(i).getGroup_id() + "   ");
            saveGroups.add(groups.get(i));
        }

        TieTieTaskManager.addGroups(saveGroups);
    }

    /**
     * Removes every entry with the id, walking backwards so no match is skipped. The return value
     * is always 0.
     */
    private int removeGroupById(List<TietieGroup> groups, int groupId) {
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).getGroup_id() == groupId) {
                groups.remove(i);
            }
        }
        return 0;
    }

    /**
     * Same backward removal as removeGroupById, applied to item ids; it also always returns 0.
     */
    private int removeItemById(List<TieTieItem2> items, int itemId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItem_id() == itemId) {
                items.remove(i);
            }
        }

        return 0;
    }

    /**
     * 添加item 字体图片等资源URl
     */
    private void copyAssets(TieTieItem2 fromItem, TieTieItem2 dstItem) {
        // 图片资源
        if (fromItem.getItem_images() != null) {
            // Fresh lists stop the server item from sharing list objects with the old item. A null
            // source list leaves the destination's own value unchanged.
            dstItem.setItem_images(new ArrayList<String>(fromItem.getItem_images()));
        }
        // 声音资源
        if (fromItem.getItem_sound() != null) {
            dstItem.setItem_sound(new ArrayList<String>(fromItem.getItem_sound()));
        }
        // 字体资源
        if (fromItem.getItem_font() != null) {
            dstItem.setItem_font(new ArrayList<String>(fromItem.getItem_font()));
        }
    }

    /**
     * Returns the live list; updateFilterTietie removes entries from it as groups are persisted.
     */
    public List<TietieGroup> getUpdatedGroups() {
        return updatedGroups;
    }

    /**
     * Returns the live list that mergeFilter hands to ReminderManager.
     */
    public List<TieTieItem2> getUpdatedItems() {
        return updatedItems;
    }

    /**
     * Only a positive version is stored, so the initial -1 never reaches
     * enter_filter_store_version.
     */
    public void saveServerVersion() {
        if (serverVersion > 0) {
            Prefs.putLong("enter_filter_store_version", serverVersion);
        }
    }

    /**
     * Rebuilds three caches from the database and then clears it with clearAll. The reads must
     * come first, because nothing is left to read afterwards.
     */
    public void refreshAssetStatuses() {
        long startTime = System.currentTimeMillis();
        // 从数据库中获取所有group
        List<TietieGroup> groups = TieTieTaskManager.getGroups();

        // 清空之前的缓存
        downloadedAssetStatuses.clear();
        itemStatuses.clear();
        shopGroups.clear();

        for (TietieGroup group : groups) {
            // Only groups with group_type 4 are kept; their statuses all go into itemStatuses.
            if (group.getGroup_type() == 4) {
                shopGroups.add(group);
                List<TietieItemStatus> statuses = TieTieTaskManager.getStatusesByType(group.getGroup_id());
                for (TietieItemStatus status : statuses) {
                    // A status counts as downloaded only when isSaveAsset is 1 and mDownStatus is
                    // 1.
                    itemStatuses.add(status);
                    // 检查状态
                    if (status.isSaveAsset == 1 && status.mDownStatus == 1) {
                        downloadedAssetStatuses.add(status);
                    }
                }
            }
        }
        Logger.catchDebug("TieTieFilterManager", "dev groupList--" + shopGroups.size());

        Logger.catchDebug("TieTieFilterManager", "dev--删除数据库之前花费的时间time--" + (System.currentTimeMillis() - startTime));
        // Runs after the caches are filled, so the statuses survive only in these in-memory lists.
        TieTieTaskManager.clearAll();
    }

    /**
     * Returns the cache rebuilt by the last refreshAssetStatuses; it stays empty before the first
     * call.
     */
    public List<TietieItemStatus> getDownloadedAssetStatuses() {
        return downloadedAssetStatuses;
    }

    /**
     * Returns every status from type-4 groups gathered by the last refreshAssetStatuses.
     */
    public List<TietieItemStatus> getItemStatuses() {
        return itemStatuses;
    }
}
