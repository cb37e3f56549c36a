/*
 * Loads the filter items of one group on a background job and puts them in display order. A
 * refresh, a group-selected event or a finished hot-filter download calls loadFilterItemsAsync,
 * which records the wanted group and queues a FilterLoadTask. Under this model's lock, that task
 * clears filterList and refills it first with the group's own items, then with copies of
 * downloaded shop items. On success it calls getFilterItems and then the callback. groupId and
 * filterList are shared by the calling thread and the job, and getFilterItems builds a new ordered
 * list from them each time without changing filterList.
 */
package zenlabex.vilo.im.ui.camera.capture;

import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieGroupSelected;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import zenlabex.vilo.im.ui.shop.presenter.ItemListUtils;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFilterModel {

    private static final String TAG = "HomeFilterModel";
    /**
     * May be null; FilterLoadTask checks it before calling onListLoaded.
     */
    HomeFilterCallback callback;
    /**
     * Refilled only inside FilterLoadTask while it holds this model's lock; getFilterItems reads
     * it and may change the status of the items in it.
     */
    public List<TieTieItem2> filterList = new ArrayList<>();
    /**
     * The group asked for most recently. It is set before the job is queued, so a job for an older
     * group sees a mismatch and returns. getFilterItems keeps only items of this group.
     */
    int groupId;

    private Comparator<TieTieItem2> itemSeqComparator = new ItemSeqComparator();
    private Comparator<TieTieItem2> originGroupComparator = new OriginGroupComparator();
    private Comparator<TieTieItem2> groupSeqComparator = new GroupSeqComparator();
    private Comparator<TietieGroup> groupComparator = new TietieGroupSeqComparator();
    private Comparator<TieTieItem2> downloadSeqComparator = new DownloadSeqComparator();
    private Comparator<TieTieItem2> sameGroupComparator = new SameGroupItemSeqComparator();

    /**
     * Group-selection events arrive only after register() is called.
     */
    public HomeFilterModel(HomeFilterCallback callback) {
        this.callback = callback;
    }

    public void register()
    {
        EventBus.register(this);
    }

    /**
     * The group comes from TieGroupState, not from the event, and getGroup() is read without a
     * null check, so a group must already be selected when this event arrives.
     */
    public void onEventMainThread(EventTietieGroupSelected event) {
        loadFilterItemsAsync(TieGroupState.getInstance().getGroup().getGroup_id());
    }

    public void refresh(int groupId) {
        Logger.catchDebug(TAG, "yocn isNeedMerge--" + TieTieFilterManager.isNeedMerge + "--isMergeOver--"+TieTieFilterManager.isMergePending);
        loadFilterItemsAsync(groupId);
    }

    /**
     * Writing groupId before queuing makes older jobs stale. For example, with a request for group
     * 3 followed by one for group 5, the job for 3 runs with groupId already 5 and returns without
     * touching filterList.
     */
    private void loadFilterItemsAsync(int groupId) {
        this.groupId = groupId;
        Logger.catchDebug(TAG, "yocn groupId为：" + this.groupId);
        JobExecutor.execute(new FilterLoadTask(this, groupId), "tie getHomeFilterItems");
    }

    /**
     * Splits filterList into the group's own items and items that carry an origin group. It then
     * puts the origin-group items after the own items and puts the placeholder item first.
     */
    public List<TieTieItem2> getFilterItems() {
        List<TieTieItem2> orders = new ArrayList<>();
        List<TieTieItem2> originGroupItems = new ArrayList<>();
        for (TieTieItem2 temp : filterList) {
            // contains uses equals, so an item equal to one already placed is taken only once.
            if (temp.getGroup_id() != groupId || orders.contains(temp) || originGroupItems.contains(temp)) {
                continue;
            }

            // A downloaded, saved item with ext data whose resources fail the check gets
            // mDownStatus set to 2. This changes the shared item itself, not a copy.
            if (temp.getTietieItemStatus().isSaveAsset == 1 && temp != null && !"".equals(temp.getExt()) && temp.getExt_type() > 0 && temp.getTietieItemStatus().mDownStatus == 1) {
                //资源校验失败，修改下载状态
                if (!temp.checkFilterResOK()) {
                    temp.getTietieItemStatus().mDownStatus = 2;
                }
            }
            if (temp.getOrigin_group_id() >= 0) {
                originGroupItems.add(temp);
            } else {
                orders.add(temp);
            }
        }

        // Collections.sort is stable, so the second sort keeps the descending item_seq order among
        // items with equal mDownLoadSeq. For example, A(seq 5, dl 0), B(seq 9, dl 0), C(seq 1, dl
        // -1) become B, A, C and then C, B, A.
        Collections.sort(orders, itemSeqComparator);//按 item_seq 排序
        Collections.sort(orders, downloadSeqComparator);//按 mDownLoadSeq 排序
        Collections.sort(originGroupItems, originGroupComparator);

        orders.addAll(originGroupItems);
        // The placeholder is added only to a non-empty list whose first item is not the primary
        // one. An empty list stays empty, and a null lookup adds nothing.
        if (orders.size() > 0 && orders.get(0) != null && orders.get(0).getItem_id() != TieConstants.ID_PRIMARY.intValue()) {
            TieTieItem2 item = getPlaceholderItem();
            if(item != null) {
                orders.add(0, item);
            }
        }
        // The log line breaks after every seventh logged item. Items without a status are left out
        // of the log but stay in the returned list.
        int count = 0;
        StringBuilder sb = new StringBuilder("HomeFilterModel--"+orders.size()+"-groupId-"+groupId+"-yocn item-");
        for (TieTieItem2 item : orders) {
            if(item != null && item.getTietieItemStatus()!=null) {
                ++count;
                sb.append("(" + item.getItem_name() + "--" + item.getItem_id() + "--" + item.getDownloadStatus() + "--" + item.getTietieItemStatus().mDownLoadSeq + ")");
                if (count == 7) {
                    sb.append("\n");
                    count = 0;
                }
            }
        }
        Logger.catchDebug(TAG, "---" + sb.toString());

        return orders;
    }

    /**
     * 获取自动下载列表
     */
    final List<TieTieItem2> loadAutoDownloadItems(int groupId) {
        long startTime = System.currentTimeMillis();
        List<TieTieItem2> autoDownLoadItems = new ArrayList<>();

        List<TieTieItem2> items = TieDataStore.getInstance().getItemsByGroupId(groupId);

        Logger.catchDebug(TAG, "yocn通过getAutoDownLoadItems getItemByGroupId:"+groupId+"--item数量："+items.size());
        List<TietieGroup> casGroups = new ArrayList<>();
        // With the flag at 1, auto-download items need a non-empty cover and 18 in their status
        // list, and all other items are kept. Otherwise only items with a non-empty cover are
        // kept.
        if(HomeFilterBase.getInt("mark_tietie_user_new_or_update", 0)==1) { //新用户或升级用户
            for (TieTieItem2 item : items) {
                if (item.isAutoDownload()) {
                    if (!item.getItemCover().equals("") && item.getItem_status().contains(18)) {
                        autoDownLoadItems.add(item);
                    }
                } else {
                    autoDownLoadItems.add(item);
                }

            }
        }
        else{
            for (TieTieItem2 item : items) {
                if (!item.getItemCover().equals("")) {
                    autoDownLoadItems.add(item);
                }
            }
        }

        // The order is by descending groupSeq, so an item of group seq 3 comes before one of seq
        // 1.
        Collections.sort(autoDownLoadItems, groupSeqComparator);//只按组排序，组内不排序
        Collections.sort(casGroups, groupComparator);
        filterList.addAll(autoDownLoadItems);
        return autoDownLoadItems;
    }
    /**
     * 获取download列表
     */
    final List<TieTieItem2> loadDownloadItems(int groupId) {
        // Only the filter group gets downloaded items; for any other group this returns an empty
        // list and leaves filterList as it is.
        Logger.catchDebug(TAG, "yocn--获取download列表 groupId--" + groupId);
        List<TieTieItem2> downLoadItems = new ArrayList<>();

        if (TieConstants.getFilterGroupId() != groupId) {
            return downLoadItems;
        }

        // Visible groups are computed for the model's current groupId, not the parameter. If they
        // differ, the list is empty and nothing is added.
        List<Integer> groupIds = getVisibleGroupIds(this.groupId);
        List<TieTieItem2> tempList = TieDataStore.getInstance().getItems();
        for (TieTieItem2 temp : tempList) {
            // Takes items with mDownStatus 1 and isSaveAsset 1 that are not yet in filterList,
            // which holds the group's own items at this point, and that belong to a shop group.
            if (temp.getTietieItemStatus().mDownStatus == 1 &&
                    temp.getTietieItemStatus().isSaveAsset == 1 &&
                    !filterList.contains(temp) &&
                    groupIds.contains(temp.getGroup_id())) {
                // The copy keeps the stored item's group unchanged. The copy is moved into the
                // filter group so that getFilterItems keeps it, and its source group is recorded
                // when it differs.
                TieTieItem2 downItem = new TieTieItem2();
                downItem.valueItemCopy(temp);
                if (temp.getGroup_id() != TieConstants.getFilterGroupId()) {
                    downItem.setOrigin_group_id(temp.getGroup_id());
                }
                downItem.setGroup_id(TieConstants.getFilterGroupId());
                downLoadItems.add(downItem);
            }
        }
        // Ascending mDownLoadSeq; filterList gets these after the group's own items.
        Collections.sort(downLoadItems, downloadSeqComparator);
        filterList.addAll(downLoadItems);
        Logger.catchDebug(TAG, "yocn downLoadItems---size--" + downLoadItems.size());
        return downLoadItems;
    }

    /**
     * 获取商店分组的 group_id 列表
     */
    private List<Integer> getVisibleGroupIds(int groupId) {
        // An empty list is returned for any group but the filter group. Otherwise the result holds
        // the ids of groups of type 4 that ItemListUtils accepts as shop groups.
        long cur = System.currentTimeMillis();
        List<Integer> groupIdsList = new ArrayList<>();
        if (TieConstants.getFilterGroupId() != groupId) {
            return groupIdsList;
        }
        List<TietieGroup> shopGroupList = TieDataStore.getInstance().getGroupsByType(4);
        for (TietieGroup g : shopGroupList) {
            if (ItemListUtils.isShopGroup(g)) {
                groupIdsList.add(g.getGroup_id());
            }
        }
        Logger.logDebug("yocn groupIdsList--时间---" + (System.currentTimeMillis() - cur) + "ms--" + groupIdsList.toString());
        return groupIdsList;
    }

    /**
     * 热门滤镜下载成功
     */
    public void onHotFilterDownloaded() {
        // Falls back to group 0 when no group is selected.
        Logger.catchInfo("TieTieTaskManager", "home receive hot filter download success now");
        refresh(TieGroupState.getInstance().getGroup() != null
                ? TieGroupState.getInstance().getGroup().getGroup_id()
                : 0);
    }

    /**
     * Looks up the item with id ID_PRIMARY in the store and returns it, which may be null.
     */
    public static TieTieItem2 getPlaceholderItem() {
        TieTieItem2 item = TieDataStore.getInstance().getItem(TieConstants.ID_PRIMARY.intValue());
        return item;
    }

    /**
     * Orders the origin-group items in getFilterItems.
     */
    private class OriginGroupComparator implements Comparator<TieTieItem2> {

        @Override
        public int compare(TieTieItem2 left, TieTieItem2 right) {
            return compareOriginGroupThenDownloadSeq(left, right);
        }

        public int compareOriginGroupThenDownloadSeq(TieTieItem2 left, TieTieItem2 right) {
            // Sorts by ascending mDownLoadSeq; equal values are ordered by origin group, and within
            // one origin group by descending item_seq.
            if (right.getTietieItemStatus().mDownLoadSeq != left.getTietieItemStatus().mDownLoadSeq) {
                return left.getTietieItemStatus().mDownLoadSeq > right.getTietieItemStatus().mDownLoadSeq ? 1 : -1;
            }

            if (right.getOrigin_group_id() != left.getOrigin_group_id()) {
                return left.getOrigin_group_id() > right.getOrigin_group_id() ? 1 : -1;
            }
            // Descending by subtraction: left 5 and right 9 give 4, so the item with seq 9 comes
            // first.
            return right.getItem_seq() - left.getItem_seq();
        }

    }

    /**
     * Orders groups by descending group_seq.
     */
    private class TietieGroupSeqComparator implements Comparator<TietieGroup> {

        @Override
        public int compare(TietieGroup left, TietieGroup right) {
            return compareGroupSeq(left, right);
        }

        public int compareGroupSeq(TietieGroup left, TietieGroup right) {
            return right.getGroup_seq() - left.getGroup_seq();
        }
    }

    /**
     * Descending item_seq: left 2 and right 7 return 5, so 7 sorts first.
     */
    private class ItemSeqComparator implements Comparator<TieTieItem2> {

        @Override
        public int compare(TieTieItem2 left, TieTieItem2 right) {
            return compareItemSeq(left, right);
        }
        public int compareItemSeq(TieTieItem2 left, TieTieItem2 right) {
            return right.getItem_seq() - left.getItem_seq();
        }
    }

    /**
     * Ascending mDownLoadSeq; equal values return 0, so a stable sort keeps their earlier order.
     */
    private class DownloadSeqComparator implements Comparator<TieTieItem2> {

        @Override
        public int compare(TieTieItem2 left, TieTieItem2 right) {
            return compareDownloadSeq(left, right);
        }
        public int compareDownloadSeq(TieTieItem2 left, TieTieItem2 right) {
            if (left.getTietieItemStatus().mDownLoadSeq == right.getTietieItemStatus().mDownLoadSeq) {
                return 0;
            }
            return left.getTietieItemStatus().mDownLoadSeq > right.getTietieItemStatus().mDownLoadSeq ? 1 : -1;
        }
    }

    /**
     * Items of different groups compare as equal; only items within one group are ordered, by
     * descending item_seq.
     */
    private class SameGroupItemSeqComparator implements Comparator<TieTieItem2> {

        @Override
        public int compare(TieTieItem2 left, TieTieItem2 right) {
            return compareItemSeqInSameGroup(left, right);
        }
        public int compareItemSeqInSameGroup(TieTieItem2 left, TieTieItem2 right) {
            if (left.getGroup_id() == right.getGroup_id()) {
                return right.getItem_seq() - left.getItem_seq();
            }

            return 0;
        }
    }

    /**
     * Orders items by descending groupSeq through subtraction.
     */
    private class GroupSeqComparator implements Comparator<TieTieItem2> {

        @Override
        public int compare(TieTieItem2 left, TieTieItem2 right) {
            return compareGroupSeq(left, right);
        }

        public int compareGroupSeq(TieTieItem2 left, TieTieItem2 right) {
            return right.getGroupSeq() - left.getGroupSeq();
        }
    }
}
