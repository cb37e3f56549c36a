/*
 * Builds the filter item lists for the edit filter widget from TieDataStore. load records the
 * group and item ids, snapshots every store item, reads the current item's filter type and tags
 * the snapshot with group colors and reminder flags; computeFilteredItems must come after it, as
 * it reads those fields. Each computation clears and refills the shared lists behind
 * getFilteredItems, getGroups, getGroupedItems and indexOfItem, choosing items by filter type
 * first and then by group id. For the filter group, getGroupItems assembles the group's own items,
 * re-homed copies of downloaded shop-group items, an add item and a leading default item. Reminder
 * flags come from setReminderItemIds and are tracked per group in reminderMap until clearReminder
 * removes them.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.graphics.Color;

import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.shop.presenter.ItemListUtils;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class FilterPresenter {

    private static final String TAG = "FilterPresenter";

    private FilterChangeListener listener;

    /**
     * Snapshot of every store item taken by load; getItemsByFilterType and getGroupItems scan it
     * rather than the store.
     */
    private List<TieTieItem2> mAllFilterItems = new ArrayList<>();
    private int groupId;
    private int itemId;
    /**
     * Items of the current computation; getItemsInGroup reads it, and the last branch of
     * computeFilteredItems replaces it with a new list instead of refilling it.
     */
    private List<TieTieItem2> filterList = new ArrayList<>();

    /**
     * One sorted item list per entry of temp, in the same order; both are filled only by
     * reportErrors, so branches that skip it leave them empty.
     */
    private List<List<TieTieItem2>> groups = new ArrayList<>();
    private List<TietieGroup> temp = new ArrayList<>();

    /**
     * Assigned by load only for a valid item, so an invalid item id keeps the type from the
     * previous load.
     */
    private int filterType;

    /**
     * The list getFilteredItems returns and indexOfItem searches; it is the same object every time
     * and is cleared at the start of each computation.
     */
    private List<TieTieItem2> resultList = new ArrayList<>();

    private Comparator<TieTieItem2> itemSeqComparator;
    private Comparator<TietieGroup> groupSeqComparator;
    private TieTieItem2 mItem;

    /**
     * Read by load through applyReminders, so it must be set before load or reload to take effect.
     */
    private ArrayList<Integer> reminderItemIds = new ArrayList<>();
    /**
     * Group id to the ids of its items still showing a reminder; empty sets are removed, and load
     * never clears it, so entries outlive reloads until cleared per item.
     */
    private ConcurrentHashMap<Integer, Set<Integer>> reminderMap = new ConcurrentHashMap<>();

    public FilterPresenter(FilterChangeListener listener) {
        this.listener = listener;
        // Both comparators put the higher seq first: for seq 5 and 9, seq2 - seq1 is 4, so the
        // item with 9 sorts ahead; a pair with an invalid side compares equal.
        itemSeqComparator = (o1, o2) -> {
            if (CaldaRenUtil.isValid(o1) && CaldaRenUtil.isValid(o2)) {
                int seq1 = o1.getItem_seq();
                int seq2 = o2.getItem_seq();
                return seq2 - seq1;
            }
            return 0;

        };
        groupSeqComparator = (o1, o2) -> {
            if (CaldaRenUtil.isValid(o1) && CaldaRenUtil.isValid(o2)) {
                int seq1 = o1.getGroup_seq();
                int seq2 = o2.getGroup_seq();
                return seq2 - seq1;
            }
            return 0;

        };
    }

    public void reload() {
        // Reuses the last ids, so it picks up store changes and the current reminder ids; before
        // any load both ids are 0.
        load(groupId,itemId);
    }

    public void setReminderItemIds(ArrayList<Integer> reminderItemIds) {
        this.reminderItemIds = reminderItemIds;
    }

    public void load(int groupId, int itemId) {
        // Cleared first so repeated loads do not duplicate the snapshot.
        mAllFilterItems.clear();
        this.groupId = groupId;
        this.itemId = itemId;
        mAllFilterItems.addAll(TieDataStore.getInstance().getItems());
        // May be invalid; computeFilteredItems then skips every typed branch and returns
        // getUsableItems for the group.
        mItem = TieDataStore.getInstance().getItem(this.itemId);
        if (CaldaRenUtil.isValid(mItem)) {
            filterType = TieDataStore.getInstance().getItem(this.itemId).getItem_filter_filter_type();
        }
        Logger.catchDebug(TAG, "yocn GroupId->" + this.groupId + " itemId->" + this.itemId + " filterType->" + filterType + " mAllFilterItems->" + mAllFilterItems.size());

        // Color and reminder flags are written onto the item objects held in the snapshot.
        applyGroupColors(mAllFilterItems);
        applyReminders(mAllFilterItems);
    }

    /**
     * Returns the first item of filter type 10000 from the TieDataStore.
     *
     * @return TieTieItem2 The first such item, or null if none found.
     */
    public TieTieItem2 getFirstCachedItem() {
        List<TieTieItem2> caches = TieDataStore.getInstance().getItemsByFilterType(10000);
        if (CaldaRenUtil.isValid(caches)) {
            return caches.get(0);
        }
        return null;
    }

    public List<TieTieItem2> getFilteredItems() {
        // Returns the live list, not a copy; the next computeFilteredItems empties it in place.
        return resultList;
    }

    public List<TietieGroup> getGroups() {
        // Also a live list, filled only when computeFilteredItems goes through reportErrors.
        return temp;
    }

    public List<List<TieTieItem2>> getGroupedItems() {
        return groups;
    }

    /**
     * Computes the filtered list of items based on the group and filter type.
     * Without a valid current item, the usable items of the group are returned.
     *
     * @return List<TieTieItem2> The filtered list of items.
     */
    public List<TieTieItem2> computeFilteredItems() {
        Logger.logDebug("yocn getFilteredItemList");
        // Clearing in place also empties lists that callers got from the getters earlier.
        filterList.clear();
        temp.clear();
        resultList.clear();
        groups.clear();

        if (!CaldaRenUtil.isValid(mItem)) {
            // Returns a fresh list and leaves resultList, temp and groups empty.
            return getUsableItems(groupId);
        }

        List<TieTieItem2> result;
        int envGroupId = TieConstants.getGroupIdForEnv();

        // Filter types 22 and 23 are listed together
        if (filterType == 22 || filterType == 23) {
            // Type 22 items come first, then type 23, each sorted by descending seq.
            result = new ArrayList<>();
            List<TieTieItem2> beautyItems = getItemsByFilterType(22);
            List<TieTieItem2> beautyListItems = getItemsByFilterType(23);
            Collections.sort(beautyItems, itemSeqComparator);
            Collections.sort(beautyListItems, itemSeqComparator);
            result.addAll(beautyItems);
            result.addAll(beautyListItems);

            filterList.addAll(result);
            resultList.addAll(filterList);
            // Runs after the items were copied into the lists, but the lists hold the same item
            // objects, so they see the updated status.
            updateDownloadStatus(beautyItems);
            updateDownloadStatus(beautyListItems);

            // Also fills temp and groups, which needs filterList filled first.
            reportErrors(beautyItems,beautyListItems);

            return result;

        }

        // Filter type 24
        if (filterType == 24) {
            result = new ArrayList<>();
            List<TieTieItem2> commonMusics = getItemsByFilterType(24);
            Collections.sort(commonMusics, itemSeqComparator);
            result.addAll(commonMusics);
            filterList.addAll(result);
            resultList.addAll(filterList);
            updateDownloadStatus(commonMusics);

            reportErrors(commonMusics);
            return result;
        }

        // Current group is the environment group
        if (groupId == envGroupId) {
            // Types 15 and 13 list only items of that same type, unsorted; any other type takes
            // getGroupItems, which leaves 15 and 13 out.
            if (filterType == 15 || filterType == 13) {
                result = getItemsByFilterType(filterType);
                filterList.addAll(result);
                resultList.addAll(filterList);
                updateDownloadStatus(resultList);
                reportErrors(result);
                return result;
            } else {
                result = getGroupItems();
                filterList.addAll(result);
                resultList.addAll(filterList);
                updateDownloadStatus(result);
                reportErrors(result);
                return result;
            }

        }

        // Handling for Filter Group
        if (groupId == TieConstants.getFilterGroupId()) {
            // These last three branches skip the download status update and reportErrors, so
            // getGroups and getGroupedItems stay empty after them.
            result = getGroupItems();
            filterList.addAll(result);
        } else if (groupId == 17068) {
            result = getGroupItems();
            filterList.addAll(result);
        } else {
            // Replaces filterList with a new list, so getItemsInGroup sees this list from now on.
            filterList = getItemsByFilterType(filterType);
        }

        // Acts only for the filter group, so only after the first branch; there getGroupItems has
        // already tried the same insertion, so a default item found then sits at index 0 and is
        // not added twice.
        insertDefaultItem(filterList);
        resultList.addAll(filterList);
        return filterList;
    }

    /**
     * Reports potential errors in the application.
     *
     * This method collects the groups of the provided item lists and fills the group lists.
     * Groups missing from the store are reported as exceptions with detailed information.
     *
     * @param itemListsArgs The list of TieTieItem2 items to be validated.
     */
    @SafeVarargs
    private final void reportErrors(List<TieTieItem2>... itemListsArgs) {
        // Initialize StringBuffers to store error messages

        boolean isError = false;
        // Each missing group recreates both buffers, so the reported messages hold only the last
        // missing group's details.
        StringBuffer exceptionBuilder1 = new StringBuffer();
        StringBuffer exceptionBuilder2 = new StringBuffer();

        // Shadows the field of the same name; it is sorted and appended to the field only at the
        // end.
        List<TietieGroup> temp = new ArrayList<>();
        // Holds every distinct group id of the items, found or not; as a HashSet, its visiting
        // order does not follow item order.
        Set<Integer> errorGroupId = new HashSet<>();

        // Collect all group IDs from the provided item lists
        for (List<TieTieItem2> itemListArg : itemListsArgs) {
            for (TieTieItem2 item : itemListArg) {
                errorGroupId.add(item.getGroup_id());
            }
        }

        // Check each group to see if it exists in the TieDataStore
        // If it doesn't, compile as much information as possible for the exception message
        for (int id : errorGroupId) {
            TietieGroup group = TieDataStore.getInstance().getGroup(id);
            if (CaldaRenUtil.isValid(group)) {
                temp.add(group);
            } else {
                isError = true;
                try {
                    exceptionBuilder1 = new StringBuffer();
                    exceptionBuilder2 = new StringBuffer();
                    String opLog = TieDataStore.getInstance().getOpLog();
                    exceptionBuilder1.append("EId:");
                    exceptionBuilder1.append(id);
                    exceptionBuilder1.append(",");
                    exceptionBuilder1.append(opLog);
                    // Message one lists store group ids above 17100; message two lists, for each
                    // such group with a valid id list, "id:count|", e.g. "17105:3|" for three ids.
                    Map<Integer, TietieGroup> mg = TieDataStore.getInstance().getGroups();
                    Map<TietieGroup, List<Integer>> gti = TieDataStore.getInstance().getGroupTieIdMap();
                    if (CaldaRenUtil.isValid(mg)) {
                        for (int k : mg.keySet()) {
                            if (k > 17100) {
                                exceptionBuilder1.append(",");
                                exceptionBuilder1.append(k);
                            }
                        }
                    } else {
                        exceptionBuilder1.append("mGP inValid");
                    }

                    if (CaldaRenUtil.isValid(gti)) {
                        for (TietieGroup k : gti.keySet()) {
                            if (k.getGroup_id() > 17100) {
                                List<Integer> value = gti.get(k);
                                if (CaldaRenUtil.isValid(value)) {
                                    exceptionBuilder2.append(k.getGroup_id());
                                    exceptionBuilder2.append(":");
                                    exceptionBuilder2.append(value.size());
                                    exceptionBuilder2.append("|");
                                }
                            }
                        }
                    } else {
                        exceptionBuilder1.append("mGIP inValid");
                    }

                } catch (Exception e) {
                    exceptionBuilder1.append("exception");
                }
            }
        }
        // Sorted by descending group_seq; each group then takes its items from filterList through
        // getItemsInGroup, in the same order.
        Collections.sort(temp, groupSeqComparator);
        // Appends rather than replaces; computeFilteredItems has cleared the field before calling
        // here.
        this.temp.addAll(temp);
        for (TietieGroup group : this.temp) {
            List<TieTieItem2> items = getItemsInGroup(group.getGroup_id());
            this.groups.add(items);
        }

        // One exception per message is created and handed to reportException, not thrown, so the
        // computation still returns normally.
        if (isError) {
            String exceptionMessage1 = exceptionBuilder1.toString();
            String exceptionMessage2 = exceptionBuilder2.toString();
            Exception exception1 = new Exception(exceptionMessage1);
            Exception exception2 = new Exception(exceptionMessage2);
            Logger.logDebug("yocn errorMsg1->" + exceptionMessage1);
            Logger.logDebug("yocn errorMsg2->" + exceptionMessage2);
            BaseApplication.getInstance().reportException(exception1);
            BaseApplication.getInstance().reportException(exception2);
        }
    }

    /**
     * Retrieves a list of items that belong to a specific group.
     *
     * @param groupId The ID of the group for which items need to be retrieved.
     * @return List<TieTieItem2> A list of items that belong to the provided group ID.
     */
    public List<TieTieItem2> getItemsInGroup(int groupId) {
        // Scans filterList, not the snapshot, so it sees only items of the current computation;
        // sorted by descending seq.
        List<TieTieItem2> filteredItems = new ArrayList<>();
        for (TieTieItem2 item : filterList) {
            if (item.getGroup_id() == groupId) {
                filteredItems.add(item);
            }
        }
        Collections.sort(filteredItems, itemSeqComparator);
        return filteredItems;
    }

    /**
     * Retrieves a list of items based on their filter type.
     *
     * @param filterType The type of filter to be applied on the items.
     * @return List<TieTieItem2> A list of items that match the provided filter type.
     */
    public List<TieTieItem2> getItemsByFilterType(int filterType) {
        List<TieTieItem2> filteredItems = new ArrayList<>();
        // Keeps snapshot order; unlike getItemsInGroup it does not sort.
        for (TieTieItem2 item : mAllFilterItems) {
            if (item.getItem_filter_filter_type() == filterType) {
                filteredItems.add(item);
            }
        }
        Logger.catchDebug(TAG, "yocn getItemByFilterType->" + filterType + " list.size->" + filteredItems.size());
        return filteredItems;
    }

    public void setItemSelected(int itemId, boolean selected) {
        // The listener fires only when selected is false: setItemSelected(7, false) passes mute
        // true as the toast flag and calls onFilterChanged(7), while setItemSelected(7, true)
        // calls nothing.
        boolean mute = !selected;

        notifyFilterChanged(itemId, mute);
    }

    private void notifyFilterChanged(int itemId, boolean toast) {
        if (this.listener != null && toast) {
            listener.onFilterChanged(itemId);
        }
    }

    /**
     * Leaves auto-download items alone; any other item failing either resource check gets status
     * 2, saved-asset 1 and zero progress, which FilterItemView treats as a tap that reports the
     * item rather than selecting it.
     */
    private void updateDownloadStatus(List<TieTieItem2> items) {
        for (TieTieItem2 item : items) {
            TietieItemStatus status = item.getTietieItemStatus();
            if (!item.isAutoDownload()) {
                boolean exist = item.checkResOK(false);
                if (!item.isExtResOK() || !exist) {
                    status.isSaveAsset = 1;
                    status.mDownStatus = 2;
                    status.mDownloadProgress = 0.0f;
                    item.setTietieItemStatus(status);
                }
            }
        }
    }

    /**
     * Retrieves items based on the provided group ID, considering whether they are marked as "new or update".
     *
     * @param filterGroupId The ID of the group for which filters need to be retrieved.
     * @return A list of items that are available for use based on the provided group ID.
     */
    public ArrayList<TieTieItem2> getUsableItems(int filterGroupId) {
        ArrayList<TieTieItem2> filters = new ArrayList<>();
        // Reads the store by group id directly rather than the load snapshot.
        List<TieTieItem2> items = TieDataStore.getInstance().getItemsByGroupId(filterGroupId);
        // With the flag set to 1, auto-download items also need status 18; every branch drops
        // status 20, empty covers and a missing status list.
        int showNewFilter = HomeFilterBase.getInt("mark_tietie_user_new_or_update", 0);
        // Example: an auto-download item with status list [18] passes with the flag at 1 or 0, but
        // one with [5] passes only at 0; a non-auto-download item is checked the same way under
        // both flag values.
        if (showNewFilter == 1) {
            for (TieTieItem2 item : items) {
                if (item.isAutoDownload()) {
                    if (!item.getItemCover().equals("")
                            && item.getItem_status() != null && !item.getItem_status().contains(20)
                            && item.getItem_status().contains(18)) {
                        filters.add(item);
                    }
                } else {
                    if (!item.getItemCover().equals("")
                            && item.getItem_status() != null && !item.getItem_status().contains(20)) {
                        filters.add(item);
                    }
                }

            }
        } else {
            for (TieTieItem2 item : items) {
                if (!item.getItemCover().equals("")
                        && item.getItem_status() != null && !item.getItem_status().contains(20)) {
                    filters.add(item);
                }
            }
        }
        Logger.catchDebug(TAG, "yocn filter" + "已可用滤镜的总共数量：" + filters.size() + "个.");
        return filters;
    }

    /**
     * Order: group items with their seq sorts, then downloaded copies by origin group, then the
     * add item for the filter group, with the default item put first.
     */
    private List<TieTieItem2> getGroupItems() {
        List<TieTieItem2> items = new ArrayList<>();
        // Computed up front from the whole snapshot; it is empty unless groupId is the filter
        // group.
        List<TieTieItem2> downLoadItems = getDownloadedItems(mAllFilterItems);

        for (TieTieItem2 item : mAllFilterItems) {
            if (item.getGroup_id() == groupId
                    && item.getItem_filter_filter_type() != 15
                    && item.getItem_filter_filter_type() != 13) {
                if (!items.contains(item)) {
                    items.add(item);
                }
            }
        }

        Collections.sort(items, itemSeqComparator);
        // Collections.sort is stable, so this second sort decides the order and items with equal
        // download seq keep the descending item_seq order from the first.
        Collections.sort(items, downloadSeqComparator);
        // Rebuilt each call with the smallest download seq per origin group, e.g. copies with seqs
        // 40 and 12 from one group store 12; originGroupComparator reads it, so this must precede
        // that sort.
        originGroupDownloadSeqs.clear();
        for (TieTieItem2 item : downLoadItems) {
            long seq = item.getTietieItemStatus().mDownLoadSeq;
            Long old = originGroupDownloadSeqs.get(item.getOrigin_group_id());
            if (old == null || seq < old) {
                originGroupDownloadSeqs.put(item.getOrigin_group_id(), seq);
            }
        }
        // Puts the origin group with the smaller stored seq first, and orders items inside one
        // origin group by descending item_seq.
        Collections.sort(downLoadItems, originGroupComparator);
        items.addAll(downLoadItems);

        if (groupId == TieConstants.getFilterGroupId()) {
            // Appended after the downloaded copies, so the add item ends up last.
            items.add(createAddItem());
        }

        insertDefaultItem(items);
        logItems(items);
        return items;
    }

    private void logItems(List<TieTieItem2> items) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("-groupId-").append(groupId).append("-");
        sb.append("yocn FilterItem-");
        int count = 0;
        for (TieTieItem2 item : items) {
            count++;
            sb.append("(").append(item.getItem_id()).append("--").append(item.getItem_seq()).append("--")
                    .append(item.getItem_name()).append(")*");
            // Adds a newline after every eighth entry.
            if (count == 8) {
                sb.append("\n");
                count = 0;
            }
        }
        Logger.logDebug(sb.toString());
    }

    private List<TieTieItem2> getDownloadedItems(List<TieTieItem2> allItems) {
        List<TieTieItem2> list = new ArrayList<>();

        // Empty unless groupId is the filter group, so no item passes the membership test below
        // otherwise.
        List<Integer> downLoadItemGroupIds = getDownloadGroupIds(groupId);
        for (TieTieItem2 item : allItems) {
            if (item.getDownloadStatus() == 1 &&
                    item.getTietieItemStatus().isSaveAsset == 1 &&
                    !item.getItem_status().contains(20) &&
                    downLoadItemGroupIds.contains(item.getGroup_id())) {
                // A new item gets the copied values and is moved into the filter group, leaving
                // the source item's group id unchanged; items already in the filter group keep
                // whatever origin group was copied.
                TieTieItem2 copyItem = new TieTieItem2();
                copyItem.valueItemCopy(item);
                copyItem.setGroup_id(TieConstants.getFilterGroupId());
                if (item.getGroup_id() != TieConstants.getFilterGroupId()) {
                    copyItem.setOrigin_group_id(item.getGroup_id());
                }
                list.add(copyItem);
            }
        }
        Collections.sort(list, downloadSeqComparator);
        // Every copy now has the filter group's id, so groupComparator orders all pairs by
        // descending item_seq and, as a stable sort, keeps download-seq order only among equal
        // item_seq; getGroupItems re-sorts the list later.
        Collections.sort(list, groupComparator);
        Logger.logDebug("yocn getDownLoadItems-downLoadItems->" + list.size());
        // applyGroupColors looks up origin_group_id when it is not -1, so copies take their shop
        // group's color.
        applyGroupColors(list);
        return list;
    }

    public int indexOfItem(int itemId) {
        // Returns 0 when CaldaRenUtil.isValid rejects resultList, the index of the first matching
        // id when found, and -1 otherwise.
        if (!CaldaRenUtil.isValid(resultList)) {
            return 0;
        }
        int position = -1;
        if (resultList.size() > 0) {
            for (TieTieItem2 item : resultList) {
                if (item.getItem_id() == itemId) {
                    return resultList.indexOf(item);
                }
            }
        }
        return position;
    }

    private List<Integer> getDownloadGroupIds(int groupId) {
        long time = System.currentTimeMillis();
        List<Integer> groupIds = new ArrayList<>();
        // Only the filter group gathers ids, namely type-4 store groups that
        // ItemListUtils.isShopGroup accepts; any other group gets an empty list.
        if (groupId != TieConstants.getFilterGroupId()) {
            return groupIds;
        }
        List<TietieGroup> groups = TieDataStore.getInstance().getGroupsByType(4);
        for (TietieGroup group : groups) {
            if (ItemListUtils.isShopGroup(group)) {
                groupIds.add(group.getGroup_id());
            }
        }
        time = System.currentTimeMillis();
        return groupIds;
    }

    public static TieTieItem2 getDefaultItem() {
        // May return null when the store has no ID_PRIMARY item; insertDefaultItem checks for
        // that.
        return TieDataStore.getInstance().getItem(TieConstants.ID_PRIMARY);
    }

    /**
     * Creates a default "add" item for the filter group.
     *
     * @return A new TieTieItem2 object representing the "add" item.
     */
    private TieTieItem2 createAddItem() {
        TieTieItem2 item = new TieTieItem2();
        // Id 234 matches the special case in applyGroupColors; the color below comes from the
        // filter group, black when its color string is invalid, and stays unset when the group is
        // missing.
        item.setItem_id(234);
        item.setItem_cover("");
        item.setItem_seq(Integer.MAX_VALUE);
        item.setGroup_id(groupId);
        item.setTietieItemStatus(new TietieItemStatus());

        TietieGroup filterGroup = TieDataStore.getInstance().getGroup(TieConstants.getFilterGroupId());
        if (filterGroup != null) {
            if (CaldaRenUtil.isValid((Object) filterGroup.getGroupColor())) {
                item.setGroupColor(Color.parseColor(filterGroup.getGroupColor()));
            } else {
                item.setGroupColor(Color.BLACK);
            }
        }
        return item;
    }

    /**
     * Inserts the default item to the specified list. This default item is based on the ID_PRIMARY key
     * and is added only if certain conditions are met, such as the list being non-empty and the groupId
     * matching TieConstants.getFilterGroupId().
     *
     * @param items The list of items into which the default item should be inserted(if conditions met).
     */
    private void insertDefaultItem(List<TieTieItem2> items) {
        // Lists that are empty or start with a null get nothing; one already starting with
        // ID_PRIMARY is left as is.
        if (items.size() > 0 && items.get(0) != null) {
            if (items.get(0).getItem_id() != TieConstants.ID_PRIMARY && groupId == TieConstants.getFilterGroupId()) {
                TieTieItem2 item = getDefaultItem();
                if (item != null) {
                    items.add(0, item);
                }
            }
        }
    }

    private void applyGroupColors(List<TieTieItem2> items) {
        for (TieTieItem2 item : items) {
            int theGroupId = item.getGroupID();
            // The origin group wins over the group id when set, so copies moved into the filter
            // group keep their shop group's color.
            if (item.getOrigin_group_id() != -1) {
                theGroupId = item.getOrigin_group_id();
            }
            TietieGroup filterGroup = TieDataStore.getInstance().getGroup(theGroupId);
            if (filterGroup != null) {
                if (CaldaRenUtil.isValid((Object) filterGroup.getGroupColor())) {
                    item.setGroupColor(Color.parseColor(filterGroup.getGroupColor()));
                } else {
                    item.setGroupColor(Color.BLACK);
                }
            } else {
                // Only id 234 gets a fixed color when its group is missing; other such items keep
                // their color.
                if (item.getItem_id() == 234) {
                    item.setGroupColor(Color.parseColor("#fff195"));
                }
            }
        }
    }

    private void applyReminders(List<TieTieItem2> items) {
        for (TieTieItem2 item : items) {
            // Items not in reminderItemIds are switched off, so a reload with fewer ids clears
            // their flags, but reminderMap keeps their entries.
            if (CaldaRenUtil.isValid(item) && reminderItemIds.contains(item.getItem_id())) {
                item.setShowReminder(true);
                TietieGroup group = TieDataStore.getInstance().getGroup(item.getGroup_id());
                if (CaldaRenUtil.isValid(group)) {
                    // Reuses the group's set or starts one; the put stores a new set and re-stores
                    // the same set for a reused one.
                    Set<Integer> set = reminderMap.get(group.getGroup_id());
                    if (!CaldaRenUtil.isValid(set)) {
                        set = new HashSet<>();
                    }
                    set.add(item.getItem_id());
                    reminderMap.put(group.getGroup_id(), set);
                }
            } else {
                item.setShowReminder(false);
            }
        }
    }

    public boolean hasReminder(int theGroupId) {
        // True when the group has at least one item left with a reminder, since empty sets are
        // removed.
        for (int key : reminderMap.keySet()) {
            if (theGroupId == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item's flag is cleared even if its group is missing; the result is true only while other
     * reminder items remain: with items 3 and 8 pending in a group, clearing 3 returns true, then
     * clearing 8 returns false and drops the group.
     */
    public boolean clearReminder(TieTieItem2 item) {
        if (CaldaRenUtil.isValid(item)) {
            item.setShowReminder(false);
            TietieGroup group = TieDataStore.getInstance().getGroup(item.getGroup_id());
            if (CaldaRenUtil.isValid(group)) {
                int groupId = group.getGroup_id();
                return clearReminderItem(groupId, item.getItem_id());
            }
        }
        return false;
    }

    private boolean clearReminderItem(int groupId, int itemId) {
        Set<Integer> items = reminderMap.get(groupId);
        onRemindersChanged();

        if (!CaldaRenUtil.isValid(items)) {
            onRemindersChanged();
            return false;
        }

        items.remove(itemId);
        if (items.isEmpty()) {
            reminderMap.remove(groupId);
        } else {
            return true;
        }
        return false;
    }

    private void onRemindersChanged() {
    }

    /**
     * Ascending by download seq, e.g. 12 before 40; pairs with an invalid side compare equal.
     */
    private Comparator<TieTieItem2> downloadSeqComparator = (o1, o2) -> {
        if (CaldaRenUtil.isValid(o1) && CaldaRenUtil.isValid(o2)) {
            if (o1.getTietieItemStatus().mDownLoadSeq == o2.getTietieItemStatus().mDownLoadSeq) {
                return 0;
            }
            if (o1.getTietieItemStatus().mDownLoadSeq > o2.getTietieItemStatus().mDownLoadSeq) {
                return 1;
            }
            return -1;
        }
        return 0;
    };

    /**
     * Filled by getGroupItems right before the sort that uses originGroupComparator.
     */
    private final Map<Integer, Long> originGroupDownloadSeqs = new HashMap<>();

    private long originGroupSeq(TieTieItem2 item) {
        // Falls back to the item's own download seq when its origin group has no entry.
        Long seq = originGroupDownloadSeqs.get(item.getOrigin_group_id());
        return seq != null ? seq : item.getTietieItemStatus().mDownLoadSeq;
    }

    private Comparator<TieTieItem2> originGroupComparator = (o1, o2) -> {
        if (CaldaRenUtil.isValid(o1) && CaldaRenUtil.isValid(o2)) {
            if (o2.getOrigin_group_id() == o1.getOrigin_group_id()) {
                return o2.getItem_seq() - o1.getItem_seq();
            } else {
                // A positive diff means o1's group has the smaller seq and goes first; equal seqs
                // fall back to ascending origin group id.
                long diff = originGroupSeq(o2) - originGroupSeq(o1);
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return Integer.compare(o1.getOrigin_group_id(), o2.getOrigin_group_id());
                } else {
                    return 1;
                }
            }
        }
        return 0;
    };

   private Comparator<TieTieItem2> groupComparator = (o1, o2) -> {
        // Orders by descending item_seq only within one group id; items of different groups
        // compare equal.
        if (CaldaRenUtil.isValid(o1) && CaldaRenUtil.isValid(o2)) {
            if (o1.getGroup_id() == o2.getGroup_id()) {
                return o2.getItem_seq() - o1.getItem_seq();
            }
        }
        return 0;
    };
}
