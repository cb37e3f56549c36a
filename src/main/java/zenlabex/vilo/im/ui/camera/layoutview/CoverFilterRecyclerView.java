/*
 * Hosts a horizontal, snapping list of filter covers and turns taps, long presses and releases on
 * it into calls on TouchTimeListener. StickerPanelPresenter binds the RecyclerView with the
 * computed sizes and tracks the selected position. The CameraController methods here read that
 * selection to decide between acting on the centered item and scrolling another item into the
 * center. A long press on the selected item arms pendingRelease, after which dispatchTouch reports
 * the press length on release.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.camera.capture.StickerPanelPresenter;
import zenlabex.vilo.im.ui.camera.filter.FilterViewHolder;
import zenlabex.vilo.im.ui.camera.layoutmanager.ScrollZoomLayoutManager;
import zenlabex.vilo.im.ui.camera.listener.CameraController;

import re.vilo.framework.utils.DensityUtils;

public class CoverFilterRecyclerView extends RelativeLayout implements
        CameraController {
    // drag & touch
    long pressStartTime;
    boolean pendingRelease;
    private boolean dragging = false;
    private boolean scrolling = false;

    private int screenWidth, screenHeight;
    int itemWidth, coverSize;

    RecyclerView recyclerView;
    ScrollZoomLayoutManager layoutManager;
    LinearSnapHelper snapHelper;
    CoverItemListener scrollCallback;
    TouchTimeListener listener;

    StickerPanelPresenter filterHelper;

    public CoverFilterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.home_filter_recycler_view, this);
        screenHeight = DensityUtils.getScreenHeight();
        screenWidth = DensityUtils.getScreenWidth();
        // Both sizes come from the height left under the square preview and the 44dp bar:
        // itemWidth is 55/124 of it and coverSize is 38/124.
        itemWidth = (screenHeight - screenWidth - DensityUtils.dpToPx(44.0F)) * 55 / 124;
        // On a 1334 x 750 screen with 44dp at 88 px, the space is 496 px, giving an itemWidth of
        // 220 and a coverSize of 152.
        coverSize = (screenHeight - screenWidth - DensityUtils.dpToPx(44.0F)) * 19 / 62;
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.home_filter_recycler);
        layoutManager = new ScrollZoomLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // snapping
        snapHelper = new LinearSnapHelper();
        // Each fling settles with one item centered; getItem and FilterScrollListener read that
        // item through findSnapView.
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setOnScrollListener(new FilterScrollListener(this));
        recyclerView.setOnTouchListener(new CoverFilterTouchListener(this));

        filterHelper = new StickerPanelPresenter(this, getContext());
        filterHelper.setItemSizes(itemWidth, coverSize);
        filterHelper.bindRecyclerView(recyclerView);
    }

    @Override
    public void onItemClick(int id) {
        // Tapping the centered item acts on it. Tapping any other item scrolls by its distance in
        // items: from 2 to 5 scrolls 3 * 220 = 660 px right, from 5 to 2 scrolls 660 px left, and
        // the snap helper then centers it.
        if (filterHelper.getSelectedPosition() == id) {
            if (listener != null) {
                listener.onTap();
            }
        } else if (id > filterHelper.getSelectedPosition()) {
            recyclerView.smoothScrollBy((id - filterHelper.getSelectedPosition()) * itemWidth, 0);
        } else if (id < filterHelper.getSelectedPosition()) {
            recyclerView.smoothScrollBy((id - filterHelper.getSelectedPosition()) * itemWidth, 0);
        }
    }

    @Override
    public void onItemLongClick(int itemPosition) {
        // Only the selected item arms the release report; long presses on other items are ignored.
        if (filterHelper.getSelectedPosition() == itemPosition) {
            pendingRelease = true;
            if (listener != null) {
                listener.onLongPress();
            }
        }
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press time is noted on every down, armed or not, so the reported length
                // covers the whole press.
                pressStartTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long pressDuration = System.currentTimeMillis() - pressStartTime;
                // The duration is reported only after a long press has armed it, and the flag is
                // cleared so each arming gives one report.
                if (listener != null && pendingRelease) {
                    listener.onTouchUp(pressDuration);
                    pendingRelease = false;
                }
            default:
                break;
        }
    }

    @Override
    public void selectPage(int index) {
        recyclerView.scrollToPosition(index);
    }

    @Override
    public TieTieItem2 getItem() {
        // Returns the item under the snap point. It returns null when there is no view to snap to
        // or the holder is not a FilterViewHolder.
        if (layoutManager != null && snapHelper != null) {
            View centerView = snapHelper.findSnapView(layoutManager);
            if (centerView != null) {
                RecyclerView.ViewHolder holder = recyclerView
                        .findContainingViewHolder(centerView);
                if (holder != null && holder instanceof FilterViewHolder) {
                    return ((FilterViewHolder) holder).getItem();
                }
            }
        }
        return null;
    }

    @Override
    public void runDelayed(Runnable runnable, int delayMillis) {
        // Queues the task on this view's UI-thread message queue after the delay.
        postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter on each detach; initRecycler, which creates it, runs only from
        // the constructor.
        filterHelper.release();
    }
}
