/*
 * Runs the sticker strip on the camera screen: HomeFilterAdapter shows the items, and
 * HomeFilterModel loads them and calls onListLoaded(), which picks an initial item that the
 * CameraController scrolls to 350 ms later. Picking an item either applies it to the camera layout
 * or starts or reports its download, depending on its download status. Download callbacks arrive
 * through ItemCallbackAdapter and go to the visible holders whose item id matches, with extra
 * notices for the selected position. selectedPosition is shared by the selection tasks, the
 * download callbacks and getSelectedPosition(); release() undoes the constructor's registrations.
 */
package zenlabex.vilo.im.ui.camera.capture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.download.ItemCallbackAdapter;
import caldaren.vilo.im.tietiedatamodule.download.ItemDownloadCallback;
import caldaren.vilo.im.tietiedatamodule.download.TieDownloadManager;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieItemShowIcon;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.TypedItem;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import zenlabex.vilo.im.logic.startguide.StartGuideState;
import zenlabex.vilo.im.ui.camera.filter.FilterListener;
import zenlabex.vilo.im.ui.camera.filter.FilterViewHolder;
import zenlabex.vilo.im.ui.camera.filter.HomeFilterAdapter;
import zenlabex.vilo.im.ui.camera.layoutview.CoverItemListener;
import zenlabex.vilo.im.ui.camera.layoutview.TieItemCallback;
import zenlabex.vilo.im.ui.camera.listener.CameraController;
import re.vilo.framework.model.BaseItem;
import re.vilo.framework.event.EventBus;

import java.util.List;

public class StickerPanelPresenter implements ItemDownloadCallback, FilterListener, HomeFilterCallback {

    private ItemCallbackAdapter downloadListener;
    private HomeFilterAdapter adapter;
    /**
     * Package-visible so that SelectDefaultTask and SelectPositionTask can call selectPage() on
     * it.
     */
    CameraController view;
    private Context context;
    /**
     * Adapter index of the chosen item, 0 until a selection is made; onError() and onComplete()
     * compare it with holder adapter positions.
     */
    int selectedPosition;
    private HomeFilterModel loader;
    /**
     * Captured once in the constructor; selectInitialItem() does nothing while it is invalid.
     */
    private TietieGroup currentGroup;
    private RecyclerView stickerRecycler;
    private CoverItemListener stickerLayout;
    private TieItemCallback stickerStatusView;
    /**
     * Passed to onPositionChanged() when the selected item finishes downloading; 0 until
     * setProgressState() is called.
     */
    private int progressState;

    /**
     * The model and the download adapter are registered before refresh(), so the load result can
     * reach onListLoaded(). This presenter is registered as sticky here, while release() removes
     * it with a plain unregister. With no current group the load starts from id 0.
     */
    public StickerPanelPresenter(CameraController view, Context context) {
        this.view = view;
        this.context = context;
        this.adapter = new HomeFilterAdapter(context);
        adapter.setListener(this);
        this.loader = new HomeFilterModel(this);
        loader.register();
        EventBus.registerSticky(this);
        downloadListener = new ItemCallbackAdapter(this);
        downloadListener.register();

        int initcardId = 0;
        if (TieGroupState.getInstance().getGroup() != null) {
            currentGroup = TieGroupState.getInstance().getGroup();
            initcardId = TieGroupState.getInstance().getGroup().getGroup_id();
        }
        loader.refresh(initcardId);
    }

    /**
     * The camera layout that applies the chosen item and hears about the centred item's download.
     */
    public void setListeners(CoverItemListener stickerLayout, TieItemCallback stickerStatusView) {
        this.stickerLayout = stickerLayout;
        this.stickerStatusView = stickerStatusView;
    }

    public void bindRecyclerView(RecyclerView homeRecycler) {
        stickerRecycler = homeRecycler;
        if (homeRecycler != null)
            homeRecycler.setAdapter(adapter);
    }

    public void setItemSizes(int itemWidth, int coverSize) {
        adapter.setItemWidth(itemWidth);
        adapter.setCoverSize(coverSize);
    }

    public void setProgressState(int state) {
        progressState = state;
    }

    //完成选中状态改变
    public void onItemSelected(int position, RecyclerView.ViewHolder holder) {
        if (selectedPosition >= adapter.getItemCount()
            || position >= adapter.getItemCount())// 快速滑动上面过滤异常滑动值
            return;
        int oldCardId = (int) adapter.getItemId(selectedPosition);
        int newCardId = (int) adapter.getItemId(position);
        if (holder != null && holder instanceof FilterViewHolder) {
            TieTieItem2 item = ((FilterViewHolder) holder).getItem();
            if (!CaldaRenUtil.isValid(item))
                return;
            if (oldCardId != newCardId) {
                selectedPosition = position;
                adapter.setSelectedPosition(selectedPosition);
                adapter.notifyDataSetChanged();
                if (item.getItem_downloaded_status() == null)
                    return;
                //切换卡片时，判断是否已经下载好，用以判断切换相机及贴纸使用情况
                if ((item.getTietieItemStatus().mDownStatus == 1) && stickerLayout != null
                    && CaldaRenUtil.isValid(item)) {
                    stickerLayout.onItemChosen(item, true, false);
                }
                if ((item.getTietieItemStatus().mDownStatus != 1) && stickerStatusView != null)
                    stickerStatusView.onItemStateChanged(false, item);
                if (item.getTietieItemStatus().mDownStatus == 2) { //继续下载
                    TieDownloadManager.requestDownload(item, 0);
                    return;
                }
            }
            // 切换相机状态
            if (item.getTietieItemStatus().mDownStatus != 1) {
                if (stickerLayout != null)
                    stickerLayout.onPositionChanged(1);
            } else {
                if (stickerLayout != null)
                    stickerLayout.onPositionChanged(0);
            }
        }
    }

    @Override
    public void onStart(TieTieItem2 item) {

    }

    /**
     * Only attached child views are scanned, so an item scrolled out of view gets no update. Every
     * visible holder with the same item id is updated, matched through getItemForView() rather
     * than the holder's own item.
     */
    @Override
    public void onProgress(TieTieItem2 item, float progress) {
        View childView;
        RecyclerView.ViewHolder childViewHolder;
        TieTieItem2 cardItem;
        if (!CaldaRenUtil.isValid((Object) stickerRecycler))
            return;
        for (int i = 0; i < stickerRecycler.getChildCount(); i++) {
            childView = stickerRecycler.getChildAt(i);
            if (!CaldaRenUtil.isValid((Object) childView))
                continue;
            childViewHolder = stickerRecycler.getChildViewHolder(childView);
            if (!CaldaRenUtil.isValid(childViewHolder))
                continue;
            cardItem = getItemForView(childView);
            if (!CaldaRenUtil.isValid(cardItem) || cardItem.getItem_id() != item.getItem_id())
                continue;
            if (childViewHolder instanceof FilterViewHolder)
                ((FilterViewHolder) childViewHolder).onDownloadProgress(item, progress);
        }
    }

    /**
     * Besides the matching holders, the status view hears of the error only when that holder sits
     * at selectedPosition.
     */
    @Override
    public void onError(TieTieItem2 item, TieException exception, int cardType) {
        View childView;
        RecyclerView.ViewHolder childViewHolder;
        TieTieItem2 cardItem;
        if (!CaldaRenUtil.isValid((Object) stickerRecycler))
            return;

        for (int i = 0; i < stickerRecycler.getChildCount(); i++) {
            childView = stickerRecycler.getChildAt(i);
            if (!CaldaRenUtil.isValid((Object) childView))
                continue;
            childViewHolder = stickerRecycler.getChildViewHolder(childView);
            if (!CaldaRenUtil.isValid(childViewHolder))
                continue;
            cardItem = getItemForView(childView);
            if (!CaldaRenUtil.isValid(cardItem) || cardItem.getItem_id() != item.getItem_id())
                continue;
            if (childViewHolder instanceof FilterViewHolder) {
                ((FilterViewHolder) childViewHolder).onDownloadError(item, exception);
            }

            if (childViewHolder.getAdapterPosition() == selectedPosition && stickerStatusView != null)
                stickerStatusView.onItemError(item, exception);
        }
    }

    /**
     * Matching holders are shown at 100. If one of them is at the selected position, the layout
     * gets progressState and the status view is told the item is ready; a selected item scrolled
     * off screen gets neither notice.
     */
    @Override
    public void onComplete(TieTieItem2 item) {
        View childView;
        RecyclerView.ViewHolder viewHolder;
        TieTieItem2 cardItem;
        if (!CaldaRenUtil.isValid((Object) stickerRecycler))
            return;
        for (int i = 0; i < stickerRecycler.getChildCount(); i++) {
            childView = stickerRecycler.getChildAt(i);
            if (!CaldaRenUtil.isValid((Object) childView))
                continue;
            viewHolder = stickerRecycler.getChildViewHolder(childView);
            if (!CaldaRenUtil.isValid(viewHolder))
                continue;
            cardItem = getItemForView(childView);
            if (!CaldaRenUtil.isValid(cardItem) || cardItem.getItem_id() != item.getItem_id())
                continue;
            if (viewHolder instanceof FilterViewHolder) {
                ((FilterViewHolder) viewHolder).onDownloadProgress(item, 100.0F);
            }
            if (viewHolder.getAdapterPosition() == selectedPosition) {
                if (stickerLayout != null)
                    stickerLayout.onPositionChanged(progressState);
                if (stickerStatusView != null)
                    stickerStatusView.onItemReady(item);
            }
        }
    }

    /**
     * Reports only card type 0; other types and invalid items are ignored.
     */
    @Override
    public void onStatistics(TieTieItem2 item, int cardType) {
        if (CaldaRenUtil.isValid(item) && cardType == 0)
            StatisticsAgent.reportWithPairs(21850, "stickerid", item.getItem_id() + "", "group", item.getGroup_id() + "");
    }

    /**
     * Maps an attached child view to its item through the view's current adapter position.
     */
    private TieTieItem2 getItemForView(View view) {
        if (!CaldaRenUtil.isValid((Object) view))
            return null;
        int index = stickerRecycler.getChildAdapterPosition(view);
        return adapter.getItem(index);
    }

    /**
     * Clicks, long clicks and touches go straight to the CameraController.
     */
    @Override
    public void onItemClick(int position) {
        view.onItemClick(position);
    }

    @Override
    public void onItemLongClick(int position) {
        view.onItemLongClick(position);
    }

    @Override
    public void onItemTouch(MotionEvent ev) {
        view.dispatchTouch(ev);
    }

    //初始化贴纸状态
    public void selectInitialItem() {
        if (!CaldaRenUtil.isValid(currentGroup))
            return;
        List<TieTieItem2> list = loader.getFilterItems();
        //判断是否是启动引导页过来的，若是，则默认选中对应贴纸
        if (StartGuideState.getInstance().getPageIndex() != -1) {
            for (int i = 0; i < list.size(); i++) {
                TieTieItem2 tmp = list.get(i);
                if (CaldaRenUtil.isValid(tmp)
                    && tmp.getItem_id() == StartGuideState.getInstance().getPageIndex()) {
                    selectedPosition = i;
                    adapter.setSelectedPosition(selectedPosition);
                    adapter.setItems(list);
                    view.runDelayed(new SelectPositionTask(this, selectedPosition), 350);
                    applyItemStatus(tmp);
                    StatisticsAgent.reportWithPairs(21860, "stickerid", tmp.getItem_id() + "", "group", tmp.getGroup_id() + "");
                    StartGuideState.getInstance().setPageIndex(-1);
                    return;
                }
            }
        }
        if (CaldaRenUtil.isValid(list)) {
            if (list.size() > 1)
                selectedPosition = 1;
            else
                selectedPosition = 0;
        }
        adapter.setSelectedPosition(selectedPosition);
        adapter.setItems(list);
        view.runDelayed(new SelectDefaultTask(this), 350);
        // list.get(selectedPosition) is in range here: the index is 0 or 1, and 1 is chosen only
        // for two or more items.
        if (CaldaRenUtil.isValid(list))
            applyItemStatus(list.get(selectedPosition));
    }

    /**
     * Status 1 applies the item, passing false as the second argument where onItemSelected()
     * passes true, and sets camera state 0. Status 2 requests the download. Statuses 2 and 3 both
     * notify the status view and set camera state 1. Other statuses, or a missing status, change
     * nothing.
     */
    private void applyItemStatus(TieTieItem2 item) {
        if (!CaldaRenUtil.isValid(item))
            return;
        if (stickerLayout != null && CaldaRenUtil.isValid(item.getTietieItemStatus())) {
            if (item.getTietieItemStatus().mDownStatus == 1) {
                stickerLayout.onItemChosen(item, false, false);
                if (stickerLayout != null)
                    stickerLayout.onPositionChanged(0);
            } else if (item.getTietieItemStatus().mDownStatus == 2) {
                TieDownloadManager.requestDownload(item, 0);
                if (stickerStatusView != null)
                    stickerStatusView.onItemStateChanged(true, item);
                if (stickerLayout != null)
                    stickerLayout.onPositionChanged(1);
            } else if (item.getTietieItemStatus().mDownStatus == 3) {
                if (stickerStatusView != null)
                    stickerStatusView.onItemStateChanged(true, item);
                if (stickerLayout != null)
                    stickerLayout.onPositionChanged(1);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Undoes the constructor's registrations with the bus, for the model too, and with the
     * download manager, once the strip leaves the screen.
     */
    public void release() {
        EventBus.unregister(loader);
        EventBus.unregister(this);
        downloadListener.unregister();
    }

    /**
     * State 33 acts only when the click_shop_from_home flag is set, and the flag is cleared right
     * after, so onHotFilterDownloaded() runs once each time the flag is set. An enabled TypedItem
     * redraws the strip, and it resumes the download of the controller's current item when that
     * item's status is 2.
     */
    public void onEventMainThread(BaseItem event) {
        if (event instanceof EventTietieItemShowIcon) {
            int refreshMode = ((EventTietieItemShowIcon) event).state;
            if (refreshMode == 33 && loader != null) {
                if (HomeFilterBase.getBoolean("click_shop_from_home") == true) {
                    loader.onHotFilterDownloaded();
                    HomeFilterBase.putBoolean("click_shop_from_home", false);
                }
            }
        } else if (event instanceof TypedItem) {
            if (((TypedItem) event).enabled) {
                adapter.notifyDataSetChanged();
                TieTieItem2 item = view.getItem();
                if (CaldaRenUtil.isValid(item) && item.getTietieItemStatus().mDownStatus == 2)
                    TieDownloadManager.requestDownload(item, 0);
            }
        }
    }

    /**
     * The arguments are not used; every load reruns selectInitialItem(), which picks the selection
     * again from the model's current list.
     */
    @Override
    public void onListLoaded(List<TietieGroup> home, int mode) {
        selectInitialItem();
    }
}
