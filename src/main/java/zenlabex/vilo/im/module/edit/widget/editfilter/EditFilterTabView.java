/*
 * Shows one group's filter items in a horizontal RecyclerView and keeps the highlighted row, the
 * effect applied through BeautyManager and item downloads in step. refreshFilter loads the group
 * into the FilterPresenter, which computes the filtered list that selectItem, selectIndex and
 * findIndex index into. The FilterAdapter holds the highlighted item id, and selectItem compares
 * against it. Taps come back from the adapter through onItemIndexChanged and onItemSelected. An
 * item with download status 2 or 3 is held as pending and is selected and scrolled to when its
 * download completes. Event bus and download callbacks are registered only while the view is
 * attached to a window.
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

public class EditFilterTabView extends FrameLayout implements ItemDownloadCallback, FilterChangeListener, FilterListener {

    private static final String TAG = "EditFilterTabView";
    /**
     * Created in initView with this view as its callback target; it is registered in
     * onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    private ItemCallbackAdapter downloadHelper;

    RecyclerView filterRecyclerView;

    FilterAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Owns the loaded group and its filtered item list; every index this view passes around is a
     * position in filterManager.getFilteredItems().
     */
    FilterPresenter filterManager;
    private FilterItemListener listener;

    /**
     * Set together with pendingItemId by onItemSelected. onItemIndexChanged overwrites it with the
     * tapped index.
     */
    private int pendingItemIndex = -1;
    /**
     * Id of the item whose download onItemSelected started or found running. onComplete selects a
     * finished item only when its id equals this value. A tap resets it to -1, so a later download
     * no longer takes over the selection.
     */
    private int pendingItemId = -1;
    /**
     * Never changed in this class, so onComplete always goes on to select the pending item.
     */
    private boolean autoScroll = true;

    private int lastPosition = -1;
    /**
     * Position of the highlighted row in the filtered list, rebuilt in selectItem from the
     * adapter's selected id so that the old row can be redrawn.
     */
    private int selectedIndex = -1;

    /**
     * Id of the item last applied through selectItem; after a reload the bus handler uses it to
     * find the same item at its new position.
     */
    private int selectedItemId = -1;
    private int unusedIndex = -1;

    public EditFilterTabView(Context context) {
        this(context, null);
    }

    public EditFilterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditFilterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        downloadHelper = new ItemCallbackAdapter(this);

        // The presenter is created only when none exists yet; the event handler repeats this check
        // before it reloads.
        if (!CaldaRenUtil.isValid(filterManager)) {
            filterManager = new FilterPresenter(this);
        }

        // The layout must be inflated into this FrameLayout before setUpRecycleView, which looks
        // up filter_recycle_view inside it.
        inflate(getContext(), R.layout.view_edit_filter_tab_view, this);

        setUpRecycleView();
    }

    private void setUpRecycleView() {
        filterRecyclerView = (RecyclerView) findViewById(R.id.filter_recycle_view);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(layoutManager);

        adapter = new FilterAdapter(getContext());
        filterRecyclerView.setAdapter(adapter);

        filterRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Hands this view to the adapter as its listener, so adapter callbacks reach the overrides
        // below.
        adapter.setListener(this);
    }

    //refresh filter view
    public void refreshFilter(int groupId, int itemId) {
        Logger.catchError(TAG, filterManager.toString());
        // load must come before computeFilteredItems, which builds the list from the loaded group.
        // The UI update is posted as UpdateFilterRunnable, so it runs on a later pass of the
        // view's message queue, after the list exists.
        filterManager.load(groupId, itemId);
        adapter.setGroupId(groupId);
        filterManager.computeFilteredItems();
        post(new UpdateFilterRunnable(this));
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Making the view visible again redraws every row. The null check covers a call that
        // arrives before setUpRecycleView has created the adapter.
        if (visibility == VISIBLE && adapter != null) {
            adapter.notifyDataSetChanged();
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

    @Override
    public void onFilterChanged(int position) {
        Logger.catchDebug(TAG, "onChangeFilter:position:" + position);
        if (filterRecyclerView != null && CaldaRenUtil.isValid(filterManager.getFilteredItems())) {
            int count = filterManager.getFilteredItems().size();
            if (position > 2 && position < count) {
                if (position == count - 2) {
                    layoutManager.scrollToPosition(count - 1);
                } else {
                    layoutManager.scrollToPosition(position + 2);
                }
            }
            Logger.catchDebug(TAG, "onChangeFilter:pos:" + position + "childCount:" + count);
        }
    }


    /**
     * 选中元素选定并滚动
     */
    private void selectAndScroll(int index) {
        selectItem(index, true, true);
    }

    public int findIndex(int selectItemId) {
        return filterManager.indexOfItem(selectItemId);
    }

    /**
     * Index 0 is selected as it is. Any other index is selected only when its item's download
     * status is 1; otherwise the selection falls back to index 0. The index must lie inside the
     * filtered list, because get(index) is read here before selectItem's range checks.
     */
    public void selectIndex(int index, boolean notifyUser) {

        if (index < 0) {
            return;
        }

        if (index == 0) {
            selectItem(0, notifyUser, false);
            return;
        }

        TieTieItem2 item = filterManager.getFilteredItems().get(index);
        if (item != null && item.getDownloadStatus() == 1) {
            selectItem(index, notifyUser, false);
        } else {
            selectItem(0, notifyUser, false);
        }
    }

    /**
     * 选中元素
     */
    private void selectItem(int index, boolean notifyUser, boolean fromScroll) {

        if (index < 0) {
            return;
        }

        if (!CaldaRenUtil.isValid(filterManager)) {
            return;
        }

        if (!CaldaRenUtil.isValid(filterManager.getFilteredItems())) {
            return;
        }

        if (filterManager.getFilteredItems().size() <= index) {
            return;
        }

        // The adapter's highlighted id is the reference point. Scanning the list turns that id
        // back into a position. If the id occurs twice, the last match wins.
        int selectedId = adapter.getSelectedItemId();
        //convert id to position
        if (selectedId != -1) {
            for (int i = 0; i < filterManager.getFilteredItems().size(); i++) {
                if (selectedId == filterManager.getFilteredItems().get(i).getItem_id()) {
                    selectedIndex = i;
                }
            }
        }

        TieTieItem2 item = filterManager.getFilteredItems().get(index);
        if (item == null) {
            return;
        }
        int selectItemId = item.getItem_id();
        // A second tap on the highlighted item asks the listener for the adjust panel. The
        // primary item and mode three skip this.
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
            // A different item was chosen: move the highlight, redraw the old and new rows, apply
            // the item through BeautyManager, record its id and report it.
            if (item != null && selectItemId != selectedId) {
                //update UI
                adapter.setSelectedItemId(selectItemId);

                if (selectedIndex >= 0 && selectedIndex < filterManager.getFilteredItems().size()) {
                    adapter.notifyItemChanged(selectedIndex);
                }

                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                    if (!fromScroll) {
                        // Direct selections post ScrollToPositionRunnable to run 100 ms later.
                        // Scroll-driven ones, from a tap or a finished download, post none.
                        postDelayed(new ScrollToPositionRunnable(this, index), 100);
                    }
                }

                selectedIndex = index;


                BeautyManager.getInstance().setSticker(item);
                selectedItemId = selectItemId;

                reportItemSelected(item);
                // Only when notifyUser is set are the listener told of the tap and the presenter
                // told of the new index; selectIndex(index, false) applies the item without
                // either.
                if (notifyUser) {
                    if (listener != null) {
                        listener.onItemTap(item);
                    }
                    filterManager.setItemSelected(index, fromScroll);
                }
            } else {
                // Reached when the item is already highlighted and the call was not scroll-driven,
                // so only a log line is written.
                Logger.catchError(TAG, "the mSelectFilterID is :" + selectItemId + ", the Tie Item is null");
            }
        }
    }

    @Override
    public void onItemIndexChanged(int index) {
        pendingItemIndex = index;
        pendingItemId = -1;
        selectAndScroll(index);
        lastPosition = index;
    }

    @Override
    public void onItemSelected(TieTieItem2 item, final int index) {
        if (!CaldaRenUtil.isValid(item)) {
            return;
        }

        TietieItemStatus status = item.getTietieItemStatus();
        if (!CaldaRenUtil.isValid(status)) {
            return;
        }

        if (status.mDownStatus == 2) {
            pendingItemId = item.getItem_id();
            pendingItemIndex = index;
            TieDownloadManager.requestDownload(item, 1);
        }

        if (status.mDownStatus == 3) {
            pendingItemId = item.getItem_id();
            pendingItemIndex = index;
        }
    }

    /**
     * Bus handler: only state 34 acts. The presenter reloads and the adapter gets the recomputed
     * list. The item last applied is then selected again at its new position, or at 0 if it is
     * gone, with the listener notified. ScrollToLastRunnable follows 100 ms later.
     */
    public void onEventMainThread(EventTietieItemShowIcon event) {
        int state = event.state;
        if (state == 34) {
            Logger.catchInfo("TieTieTaskManager", "edit receive filter group download success now");

            if (!CaldaRenUtil.isValid(filterManager)) {
                filterManager = new FilterPresenter(this);
            }

            filterManager.reload();

            if (CaldaRenUtil.isValid(filterManager) && CaldaRenUtil.isValid(adapter)) {
                List<TieTieItem2> items = filterManager.computeFilteredItems();

                adapter.setItems(items);

                //reload之后需要重新选中滤镜
                int index = filterManager.indexOfItem(selectedItemId);
                Logger.catchDebug(TAG, "index:" + index);
                selectIndex(index < 0 ? 0 : index, true);

                postDelayed(new ScrollToLastRunnable(this), 100);
            }
        }
    }

    @Override
    public void onStart(TieTieItem2 filterItem) {
    }

    @Override
    public void onProgress(TieTieItem2 filterItem, float persent) {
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
            if (CaldaRenUtil.isValid(viewHolder) && CaldaRenUtil.isValid(adapter.getItemAt(index)) && adapter.getItemAt(index).getItem_id() == filterItem.getItem_id()) {
                if (viewHolder instanceof FilterItemHolder) {
                    ((FilterItemHolder) viewHolder).setDownloadProgress(filterItem, persent);
                }
            }
        }
    }

    @Override
    public void onError(TieTieItem2 filterItem, TieException e, int downFrom) {
        if (filterItem.getmDownloadFrom() == 1) {
            return;
        }
        if (!CaldaRenUtil.isValid(filterItem)) {
            return;
        }

        // Error code 7 calls directDownload for the same item, first reporting 21861 when downFrom
        // is 1. Any other error posts a Network_unavailable toggle event, then marks the matching
        // visible row as failed and redraws it.
        if (CaldaRenUtil.isValid(e) && e.getCode() == 7) {
            if (CaldaRenUtil.isValid(filterItem)) {
                if (downFrom == 1) {
                    YoyoStatisticsAgent.reportWithPairs(21861, "stickerid", filterItem.getItem_id() + "", "group", filterItem.getGroup_id() + "");
                }
            }
            TieDownloadManager.directDownload(filterItem, 1);
        } else {
            EventBus.post(new ToggleEvent(getContext().getString(R.string.Network_unavailable), false));
            for (int i = 0; i < filterRecyclerView.getChildCount(); i++) {
                final View childAt = filterRecyclerView.getChildAt(i);
                if (!CaldaRenUtil.isValid((Object) childAt)) {
                    continue;
                }

                int index = filterRecyclerView.getChildAdapterPosition(childAt);
                RecyclerView.ViewHolder viewHolder = filterRecyclerView.getChildViewHolder(childAt);
                if (CaldaRenUtil.isValid(viewHolder) && CaldaRenUtil.isValid(adapter.getItemAt(index)) && adapter.getItemAt(index).getItem_id() == filterItem.getItem_id()) {
                    if (viewHolder instanceof FilterItemHolder) {
                        ((FilterItemHolder) viewHolder).setDownloadError(filterItem, e);
                    }

                    adapter.notifyItemChanged(index);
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
            if (CaldaRenUtil.isValid(viewHolder) && CaldaRenUtil.isValid(adapter.getItemAt(index)) && adapter.getItemAt(index).getItem_id() == filterItem.getItem_id()) {
                if (viewHolder instanceof FilterItemHolder) {
                    ((FilterItemHolder) viewHolder).setDownloadProgress(filterItem, 100);
                }

                adapter.notifyItemChanged(index);
            }
        }

        if (!CaldaRenUtil.isValid(filterItem)) {
            return;
        }

        if (pendingItemId != filterItem.getItem_id()) {
            return;
        }

        if (!autoScroll) {
            return;
        }

        selectAndScroll(findIndex(pendingItemId));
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
     * Sends 21410 for a valid item, adds 21866 in mode two, and then sends 21516 in mode one or
     * 21517 in any other mode.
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
     * The listener receives onItemTap and onAdjustRequested from selectItem; with null, both calls
     * are skipped.
     */
    public void setListener(FilterItemListener listener) {
        this.listener = listener;
    }

}
