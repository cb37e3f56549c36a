/*
 * Shows a group's filter items in a horizontal RecyclerView, the same way the tab view does, but
 * keeps the item list itself instead of using a presenter. Callers give the group through
 * setGroupId, then pass the items and the id to preselect through setFilterItems. selectItem
 * compares the chosen item with the adapter's highlighted id, moves the highlight, applies the
 * item through BeautyManager and reports it. An item with download status 2 or 3 becomes
 * pendingItemId and is selected once its download completes in the shown group, unless
 * setAutoScroll(false) turns this off. Bus and download callbacks are registered only while the
 * view is attached.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.download.ItemCallbackAdapter;
import caldaren.vilo.im.tietiedatamodule.download.ItemDownloadCallback;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadManager;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieItemShowIcon;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import java.util.List;

import zenlabex.vilo.im.R;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class EditFilterView extends FrameLayout implements ItemDownloadCallback, FilterListener {

    RecyclerView filterRecyclerView;

    private FilterAdapter filterAdapter;
    private LinearLayoutManager layoutManager;

    private FilterItemListener listener;
    private ItemCallbackAdapter downloadHelper;

    /**
     * The list given to setFilterItems, which is also passed to the adapter. Every index in this
     * view is a position in this list.
     */
    private List<TieTieItem2> filterItems;

    /**
     * Id of the item whose download onItemSelected started or found running; -1 when there is none
     * or after a tap.
     */
    private int pendingItemId = -1;
    private boolean autoScroll = true;

    /**
     * Records the last tapped position; nothing in this class reads it.
     */
    private int selectedPosition = -1;
    /**
     * Position of the highlighted row, rebuilt in selectItem from the adapter's id so that the old
     * row can be redrawn.
     */
    private int selectedIndex = -1;
    private int selectedItemId = -1;
    /**
     * The group shown in this view; onComplete ignores finished downloads whose group differs from
     * it.
     */
    private int groupId;
    private int unusedIndex = -1;

    public EditFilterView(Context context) {
        this(context, null);
    }

    public EditFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        downloadHelper = new ItemCallbackAdapter(this);
        // Inflates the same layout as EditFilterTabView, and this must happen before
        // setUpRecycleView looks up filter_recycle_view.
        inflate(getContext(), R.layout.view_edit_filter_tab_view, this);

        setUpRecycleView();
    }

    private void setUpRecycleView() {
        filterRecyclerView = (RecyclerView) findViewById(R.id.filter_recycle_view);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(layoutManager);

        filterAdapter = new FilterAdapter(getContext());
        filterRecyclerView.setAdapter(filterAdapter);

        filterRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        filterAdapter.setListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
        downloadHelper.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
        downloadHelper.unregister();
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
        // The adapter keeps its own copy of the group id alongside this view's.
        filterAdapter.setGroupId(groupId);
    }

    /**
     * itemId becomes the adapter's selected item id. The whole list is then redrawn.
     */
    public void refreshItem(int itemId) {
        filterAdapter.setSelectedItemId(itemId);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the previous one stays. selectedIndex is reset so that no
     * position from the old list is redrawn. If itemId is missing, index is -1: the view scrolls
     * to 0 and selectItem returns at once. If itemId is at 4, the scroll to 4 runs on a later
     * pass, and item 4 is selected with the listener notified.
     */
    public void setFilterItems(final int itemId, List<TieTieItem2> items) {
        if (items == null) {
            return;
        }
        filterItems = items;

        selectedIndex = -1;
        filterAdapter.setItems(items);

        final int index = indexOfItem(itemId);

        post(() -> {
            if (index < 0) {
                filterRecyclerView.scrollToPosition(0);
            } else {
                filterRecyclerView.scrollToPosition(index);
            }
        });

        selectItem(index, index != -1, false);
    }

    /**
     * Returns -1 for an invalid list or when no item matches. For a match, the position comes from
     * List.indexOf, which compares by equals.
     */
    public int indexOfItem(int itemId) {
        if (!CaldaRenUtil.isValid(filterItems)) {
            return -1;
        }

        if (filterItems.size() > 0) {
            for (TieTieItem2 item : filterItems) {
                if (item.getItem_id() == itemId) {
                    return filterItems.indexOf(item);
                }
            }
        }

        return -1;
    }

    /**
     * 选中元素选定并滚动
     */
    private void selectAndScroll(int index) {
        selectItem(index, true, true);
    }

    /**
     * 选中元素
     */
    private void selectItem(int index, boolean notifyUser, boolean fromScroll) {

        if (index < 0) {
            return;
        }

        if (!CaldaRenUtil.isValid(filterItems)) {
            return;
        }

        //convert id to position
        int selectedId = filterAdapter.getSelectedItemId();
        // If the adapter's highlighted id appears twice, the last match sets selectedIndex.
        if (selectedId != -1) {
            for (int i = 0; i < filterItems.size(); i++) {
                if (selectedId == filterItems.get(i).getItem_id()) {
                    selectedIndex = i;
                }
            }
        }

        TieTieItem2 item = filterItems.get(index);
        if (item == null) {
            return;
        }
        int selectItemId = item.getItem_id();
        // A scroll-driven repeat on the highlighted item requests the adjust panel. Mode three and
        // the primary item skip this.
        if (fromScroll && selectItemId == selectedId) {
            if (BeautyManager.getInstance().isModeThree()) {
                return;
            }

            if (selectItemId == TieConstants.ID_PRIMARY) {
                return;
            } else {
                if (listener != null) {
                    listener.onAdjustRequested(item);
                }

                YoyoStatisticsAgent.reportWithPairs(21513, "form", BeautyManager.isModeOne() ? "p" : "v");
            }
        } else {
            // A different item was chosen: move the highlight, redraw both rows, apply the item,
            // record its id and report it.
            if (item != null && selectItemId != selectedId) {
                //update UI
                filterAdapter.setSelectedItemId(selectItemId);

                if (selectedIndex >= 0 && selectedIndex < filterItems.size()) {
                    filterAdapter.notifyItemChanged(selectedIndex);
                }

                if (index >= 0) {
                    filterAdapter.notifyItemChanged(index);
                    if (!fromScroll) {
                        // Direct selections scroll 100 ms later through EditFilterScrollRunnable;
                        // scroll-driven ones post nothing.
                        postDelayed(new EditFilterScrollRunnable(this, index), 100);
                    }
                }

                selectedIndex = index;

                BeautyManager.getInstance().setSticker(item);
                selectedItemId = selectItemId;

                reportItemSelected(item);
                // Here notifyUser only controls onItemTap; no other party is told of the new
                // index.
                if (notifyUser && listener != null) {
                    listener.onItemTap(item);
                }

            } else {
                // Reached when the item is already highlighted and the call was not scroll-driven.
                Logger.catchError("EditFilterTabView", "the mSelectFilterID is :" + selectItemId + ", the Tie Item is null");
            }
        }
    }

    @Override
    public void onItemIndexChanged(int index) {
        // Clearing the pending id means a download still running no longer moves the selection
        // once this tap is handled.
        pendingItemId = -1;
        selectAndScroll(index);
        selectedPosition = index;
    }

    @Override
    public void onItemSelected(TieTieItem2 item, int downFrom) {
        if (!CaldaRenUtil.isValid(item)) {
            return;
        }

        TietieItemStatus status = item.getTietieItemStatus();
        if (!CaldaRenUtil.isValid(status)) {
            return;
        }

        if (status.mDownStatus == 2) {
            pendingItemId = item.getItem_id();

            TieDownloadManager.requestDownload(item, 1);
        }

        if (status.mDownStatus == 3) {
            pendingItemId = item.getItem_id();
        }
    }

    public void onEventMainThread(EventTietieItemShowIcon event) {
        int state = event.state;
    }

    @Override
    public void onProgress(TieTieItem2 item, float persent) {
        if (item.getmDownloadFrom() == 1) {
            return;
        }
        for (int i = 0; i < filterRecyclerView.getChildCount(); i++) {
            final View childAt = filterRecyclerView.getChildAt(i);
            if (!CaldaRenUtil.isValid((Object) childAt)) {
                continue;
            }

            int index = filterRecyclerView.getChildAdapterPosition(childAt);
            RecyclerView.ViewHolder viewHolder = filterRecyclerView.getChildViewHolder(childAt);
            if (CaldaRenUtil.isValid(viewHolder) && CaldaRenUtil.isValid(filterAdapter.getItemAt(index)) && filterAdapter.getItemAt(index).getItem_id() == item.getItem_id()) {
                if (viewHolder instanceof FilterItemHolder) {
                    ((FilterItemHolder) viewHolder).setDownloadProgress(item, persent);
                }
            }
        }
    }

    @Override
    public void onError(TieTieItem2 item, TieException e, int downFrom) {
        if (item.getmDownloadFrom() == 1) {
            return;
        }
        if (!CaldaRenUtil.isValid(item)) {
            return;
        }

        // Code 7 calls directDownload for the item, reporting 21861 first when downFrom is 1.
        // Other errors post a Network_unavailable toggle event and mark the matching visible row
        // as failed.
        if (CaldaRenUtil.isValid(e) && e.getCode() == 7) {
            if (CaldaRenUtil.isValid(item)) {
                if (downFrom == 1) {
                    YoyoStatisticsAgent.reportWithPairs(21861, "stickerid", item.getItem_id() + "", "group", item.getGroup_id() + "");
                }
            }
            TieDownloadManager.directDownload(item, 1);
        } else {
            EventBus.post(new ToggleEvent(getContext().getString(R.string.Network_unavailable), false));

            for (int i = 0; i < filterRecyclerView.getChildCount(); i++) {
                final View childAt = filterRecyclerView.getChildAt(i);
                if (!CaldaRenUtil.isValid((Object) childAt)) {
                    continue;
                }

                int index = filterRecyclerView.getChildAdapterPosition(childAt);
                RecyclerView.ViewHolder viewHolder = filterRecyclerView.getChildViewHolder(childAt);
                if (CaldaRenUtil.isValid(viewHolder) && CaldaRenUtil.isValid(filterAdapter.getItemAt(index)) && filterAdapter.getItemAt(index).getItem_id() == item.getItem_id()) {
                    if (viewHolder instanceof FilterItemHolder) {
                        ((FilterItemHolder) viewHolder).setDownloadError(item, e);
                    }
                    filterAdapter.notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public void onComplete(TieTieItem2 filterItem) {
        if (filterItem.getmDownloadFrom() == 1) {
            return;
        }
        for (int i = 0; i < filterRecyclerView.getChildCount(); i++) {
            final View childAt = filterRecyclerView.getChildAt(i);
            if (!CaldaRenUtil.isValid((Object) childAt)) {
                continue;
            }

            int index = filterRecyclerView.getChildAdapterPosition(childAt);
            RecyclerView.ViewHolder viewHolder = filterRecyclerView.getChildViewHolder(childAt);
            if (CaldaRenUtil.isValid(viewHolder) && CaldaRenUtil.isValid(filterAdapter.getItemAt(index)) && filterAdapter.getItemAt(index).getItem_id() == filterItem.getItem_id()) {
                if (viewHolder instanceof FilterItemHolder) {
                    ((FilterItemHolder) viewHolder).setDownloadProgress(filterItem, 100);
                }

                filterAdapter.notifyItemChanged(index);
            }
        }

        if (!CaldaRenUtil.isValid(filterItem)) {
            return;
        }

        if (pendingItemId != filterItem.getItem_id()) {
            return;
        }

        if (filterItem.getGroupID() != groupId) {
            return;
        }

        if (!autoScroll) {
            return;
        }

        selectAndScroll(indexOfItem(pendingItemId));
    }

    @Override
    public void onStatistics(TieTieItem2 filterItem, int downFrom) {
        if (CaldaRenUtil.isValid(filterItem)) {
            if (downFrom == 1) {
                YoyoStatisticsAgent.reportWithPairs(21861, "stickerid", filterItem.getItem_id() + "", "group", filterItem.getGroup_id() + "");
            }
        }
    }

    /**
     * Reports 21410 for a valid item, 21866 as well in mode two, then 21516 in mode one or 21517
     * in any other mode.
     */
    public static void reportItemSelected(TieTieItem2 item) {

        if (CaldaRenUtil.isValid(item)) {
            YoyoStatisticsAgent.reportWithPairs(21410, "form", BeautyManager.isModeOne() ? "p" : "v", "stickerid", item.getItem_id() + "", "group", item.getGroup_id() + "");

            if (BeautyManager.getInstance().isModeTwo()) {
                YoyoStatisticsAgent.reportWithPairs(21866, "stickerid", item.getItem_id() + "", "group", item.getGroup_id() + "");
            }
        }

        if (BeautyManager.isModeOne()) {
            YoyoStatisticsAgent.reportWithPairs(21516, "stickerid", item.getItem_id() + "", "group", item.getGroup_id() + "");
        } else {
            YoyoStatisticsAgent.reportWithPairs(21517, "stickerid", item.getItem_id() + "", "group", item.getGroup_id() + "");
        }
    }

    /**
     * When false, a finished pending download is no longer selected or scrolled to.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * The listener receives onItemTap and onAdjustRequested from selectItem; with null, both are
     * skipped.
     */
    public void setListener(FilterItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(TieTieItem2 filterItem) {
    }

}
