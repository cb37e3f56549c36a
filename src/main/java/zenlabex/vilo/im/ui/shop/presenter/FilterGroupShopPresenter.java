/*
 * Supplies the filter shop's group list. The constructor loads update groups and items from
 * TieTieFilterManager. When both are empty it rebuilds them from the copies cached in
 * TieTieTaskManager, and when either has data it replaces that cache with them. refreshGroups runs
 * FilterGroupRefreshTask, which calls buildGroupData, getGroupDownloadState, indexOfGroup and
 * removeGroup, fills groupDataList and reports to the FilterGroupCallback view. buildGroupData
 * turns one group into a FilterGroupData, drops groups that cannot be shown, and works out whether
 * their items are downloaded.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.TieTieTaskManager;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.filter.TietieJsonParser;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class FilterGroupShopPresenter {

    static final String TAG = FilterGroupShopPresenter.class.getSimpleName();

    //  服务器返回的更新数据
    List<TieTieItem2> mUpdatedItems = new ArrayList<>();
    /**
     * Filled by loadData and read by FilterGroupRefreshTask and buildGroupData.
     */
    List<TietieGroup> mUpdatedGroups = new ArrayList<>();

    FilterGroupCallback view;
    /**
     * Written by the refresh job; it stays null until the first refresh has run.
     */
    List<FilterGroupData> groupDataList;
    Comparator<FilterGroupData> comparator = new GroupSeqComparator(this);

    public FilterGroupShopPresenter(FilterGroupCallback view) {
        this.view = view;
        // The update lists are read before the server version is saved.
        loadData();
        TieTieFilterManager.getInstance().saveServerVersion();
    }

    private void loadData() {
        // Any exception ends loading with the lists as far as they were filled, and the view is
        // not told.
        try {
            // Clearing first keeps a repeated load from duplicating entries.
            mUpdatedItems.clear();
            mUpdatedGroups.clear();
            //尝试读取update
            mUpdatedGroups.addAll(TieTieFilterManager.getInstance().getUpdatedGroups());
            mUpdatedItems.addAll(TieTieFilterManager.getInstance().getUpdatedItems());

            if (!CaldaRenUtil.isValid(mUpdatedGroups) && !CaldaRenUtil.isValid(mUpdatedItems)) {//update 与 item 都没有数据
                // 读取缓存的groups
                List<TietieGroup> cacheGroups = TieTieTaskManager.getCachedGroups();
                // 缓存的tiedie
                List<TieTieItem2> cacheItems = TieTieTaskManager.getCachedItems();
                // 缓存的tiedie的状态
                List<TietieItemStatus> cacheItemStatuses = TieTieTaskManager.getCachedStatuses();

                for (TietieGroup group : cacheGroups) {
                    // Each cached group keeps its JSON in its group content field, which is parsed
                    // back into a TietieGroup.
                    TietieGroup tieTieItemGroup = TietieJsonParser.getInstance().getGson().fromJson(group.getItemGroupContent(), TietieGroup.class);
                    mUpdatedGroups.add(tieTieItemGroup);
                }
                for (TieTieItem2 item : cacheItems) {
                    // Only items of the filter group id from TieConstants are restored. Each is
                    // re-parsed from its stored JSON and given the cached status with the same
                    // item id; if several match, the last one wins.
                    if (item != null && item.getGroup_id() == TieConstants.getFilterGroupId()) {
                        TieTieItem2 tieTieItem = TietieJsonParser.getInstance().getGson().fromJson(item.getItemConten(), TieTieItem2.class);
                        for (TietieItemStatus status : cacheItemStatuses) {
                            if (status.getItemId() == tieTieItem.getItem_id()) {
                                tieTieItem.setTietieItemStatus(status);
                            }
                        }
                        mUpdatedItems.add(tieTieItem);
                    }
                }
            } else {//有update数据
                // 存储update数据
                TieTieTaskManager.clearCaches();
                List<TietieItemStatus> statuses = new ArrayList<>();
                for (TieTieItem2 tieTieItem : mUpdatedItems) {
                    statuses.add(tieTieItem.getTietieItemStatus());
                }
                // These inserts follow clearCaches, so the cache holds only this update set, which
                // the other branch reads back when a later load finds no updates.
                TieTieTaskManager.insertGroups(mUpdatedGroups);
                TieTieTaskManager.insertItems(mUpdatedItems);
                TieTieTaskManager.insertStatuses(statuses);
            }
        } catch (Exception e) {
        }
    }

    public void refreshGroups() {
        JobExecutor.execute(new FilterGroupRefreshTask(this), "refresh filter group list in shop");
    }

    /**
     * Returns -1 as soon as a stored item of the group has mDownStatus 1, and 100 otherwise. Items
     * that are missing or have no status are skipped, so a group with no items also gives 100.
     */
    final int getGroupDownloadState(int groupId) {
        List<Integer> itemIds = TieDataStore.getInstance().getItemIdsByGroupId(groupId);
        for (int i = 0; i < itemIds.size(); i++) {
            TieTieItem2 tempItem = TieDataStore.getInstance().getItem(itemIds.get(i));
            if (tempItem != null && tempItem.getTietieItemStatus() != null) {

                if (tempItem.getTietieItemStatus().mDownStatus == 1) {
                    return -1;
                }
            }

        }
        return 100;
    }

    /**
     * Returns null for a group whose status contains "21" or whose type is not 4, and for a group
     * with no matching items in mUpdatedItems. Otherwise the data carries the given isUpdate flag.
     */
    FilterGroupData buildGroupData(TietieGroup mTieGroup, boolean isUpdate) {
        FilterGroupData groupData = null;
        List<TieTieItem2> mItems = new ArrayList<>();
        groupData = new FilterGroupData();
        groupData.groupID = mTieGroup.getGroup_id();
        groupData.groupSeq = mTieGroup.getGroup_seq();
        groupData.coverUrl = mTieGroup.getGroupTopImage();
        groupData.title = mTieGroup.getGroupName();

        groupData.isUpdate = isUpdate;
        groupData.groupColor = mTieGroup.getGroup_color();
        groupData.groupName = mTieGroup.getGroupName();
        groupData.isNew = mTieGroup.getGroup_status().contains("10");
        if (mTieGroup.getGroup_status().contains("21") || mTieGroup.getGroup_type() != 4) {//  组内还有滤镜不能显示在商店的 或者 group_type != 4 的
            Logger.catchInfo(TAG, mTieGroup.getGroupName() + "   组内滤镜不支持显示在商店页面");
            return null;
        }
        // Items are taken from the update list by group id, not from the local store.
        mItems.addAll(ItemListUtils.collectGroupItems(mUpdatedItems, mTieGroup.getGroup_id()));
        if (!CaldaRenUtil.isValid(mItems)) {
            return null;
        }
        groupData.filterNum = mItems.size();
        groupData.mItems = mItems;
        groupData.mTieGroup = mTieGroup;

        Logger.catchInfo(TAG, "tie groupName=" + mTieGroup.getGroupName() + "groupData.mItems=" + groupData.mItems.size());

        // The state starts at 100 and changes to -1 at the first item whose mDownStatus is not 1.
        // For example, items with statuses 1, 1, 0 give -1.
        int status = 100;
        for (TieTieItem2 item : mItems) {
            if (item.getTietieItemStatus().mDownStatus != 1) {
                status = -1;
                break;
            }
        }
        // When the saved flag is 1, an item with isSaveAsset 2 whose item status lacks 18 also
        // forces -1.
        if (HomeFilterBase.getInt("mark_tietie_user_new_or_update", 0) == 1) {
            for (TieTieItem2 item : mItems) {
                if (item.getTietieItemStatus().isSaveAsset == 2 && !item.getItem_status().contains(18)) {
                    status = -1;
                    break;
                }
            }
        }
        groupData.downloadState = status;
        return groupData;
    }

    public void notifyNetworkUnavailable() {
        // Reports only when the network is actually unavailable and a view is attached.
        if (!NetworkUtils.isNetworkAvailable() && view != null) {
            view.onNetworkUnavailable();
        }
    }

    /**
     * Linear search that returns the first index with the id, or -1 when it is absent.
     */
    int indexOfGroup(List<TietieGroup> groups, int groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroup_id() == groupId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes at most one entry, the last one with the id. The result is 0 whether or not anything
     * was removed.
     */
    final int removeGroup(List<TietieGroup> groups, int groupId) {
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).getGroup_id() == groupId) {
                groups.remove(i);
                return 0;
            }
        }

        return 0;
    }

    /**
     * Snapshot of one group for the list card and for the item shop opened on a click.
     * downloadState keeps -2 until buildGroupData sets -1 or 100, and the adapter hides the state
     * label for -2.
     */
    public static class FilterGroupData implements Serializable {

        public int groupID;
        public String coverUrl;
        public String title;
        public int filterNum;
        public boolean isNew;
        public int downloadState = -2;// -1 未下载完成，100 已下载完成
        public boolean isUpdate;
        public int groupSeq;
        public String groupColor;
        public String groupName;
        public TietieGroup mTieGroup;
        public List<TieTieItem2> mItems;

        public String toShortString() {
            // Needs mTieGroup, which only a successful buildGroupData sets.
            return mTieGroup.toShortString();
        }
    }
}
