/*
 * Handles long-press dragging of LiveAdapter items for ItemTouchHelper and turns each gesture into
 * EventBus LiveEvents and DragListener and DragViewHolder callbacks. onSelectedChanged records the
 * start position. onMove reorders the adapter and tracks the latest target. onChildDraw checks
 * whether the item's on-screen corner lies inside the drag bounds and removes the item when it is
 * released there. clearView reports the drop and resets state. startPosition, finalPosition and
 * removing are shared across these calls. setDragBounds must have been called before a drag is
 * drawn.
 */
package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.edit.adapter.LiveAdapter;
import zenlabex.vilo.im.ui.edit.event.LiveEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class ItemTouchCallback extends ItemTouchHelper.Callback {


    /**
     * Screen-coordinate rectangle; a dragged item whose top-left screen corner falls inside it is
     * over the remove area.
     */
    private Rect dragBounds;
    private boolean dragging;
    /**
     * Set when an item is removed by release inside the bounds, so the following clearView skips
     * posting LiveEvent(0) once and clears the flag.
     */
    private boolean removing;
    private LiveAdapter adapter;
    private DragListener listener;


    /**
     * -1 means no gesture is in progress; set once per gesture on selection or first move, while
     * finalPosition follows every move.
     */
    private int startPosition = -1;
    private int finalPosition = -1;

    public ItemTouchCallback(LiveAdapter adapter, DragListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public void setDragBounds(Rect rect) {
        dragBounds = rect;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Logger.catchVerbose("CustomLiveView_SimpleItemTouchHelperCallback" ,"getMovementFlags");
        // Items with a negative view type, or any list of fewer than two items, get no drag or
        // swipe flags at all.
        if (viewHolder.getItemViewType() < 0 || adapter.getItemCount() < 2)
            return makeMovementFlags(0, 0);
        boolean isLinear = recyclerView.getLayoutManager() instanceof LinearLayoutManager;
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are zero, so no swipe gesture starts for any item.
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        Logger.catchVerbose("CustomLiveView_SimpleItemTouchHelperCallback", "onMove from: " + viewHolder.getAdapterPosition() + " to: " + viewHolder1.getAdapterPosition());
        // Refusing a target of another view type keeps items swapping only with items of the same
        // type.
        if (viewHolder.getItemViewType() != viewHolder1.getItemViewType()) return false;
        if(startPosition == -1)
            startPosition =   viewHolder.getAdapterPosition();
        finalPosition = viewHolder1.getAdapterPosition();
        Logger.catchVerbose("CustomLiveView_SimpleItemTouchHelperCallback", "onMove mStartPosition: " + startPosition + " mFinalPosition: " + finalPosition);
        if (listener != null)
            listener.onItemMoved(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
        // The listener receives the positions before the adapter reorders.
        adapter.moveItem(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        Logger.catchVerbose("CustomLiveView_SimpleItemTouchHelperCallback" ,"onSwiped");
        adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        int mPosition = viewHolder.getAdapterPosition();
        int[] location = new int[2];
        viewHolder.itemView.getLocationOnScreen(location);

        // Only the drag state is handled; in any other action state this override draws nothing.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Inside the bounds, LiveEvent(-200) carries the item's screen y so the remove area
            // shows its pressed look.
            if (dragBounds.contains(location[0], location[1])) {
                if (mPosition >= 0) EventBus.post(new LiveEvent(-200, location[1]));
                // Released inside the bounds: remove the item, post -203 to animate the cover, and
                // report the original start position. Resetting startPosition stops later draws of
                // the same view from removing again.
                if (!isCurrentlyActive && mPosition >= 0) {

                    if(startPosition>=0) {
                        removing = true;
                        EventBus.post(new LiveEvent(-203));
                        adapter.removeItem(viewHolder.getAdapterPosition());
                        if (listener != null) {
                            listener.onItemRemoved(startPosition);
                        }
                        startPosition = -1;
                    }
                }

                else {
                    // Still held inside the bounds, so the item is drawn at its drag offset.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            } else {
                // Outside the bounds, LiveEvent(-201) with the screen y restores the normal
                // remove-area look.
                if (mPosition >= 0) {
                    EventBus.post(new LiveEvent(-201, location[1]));
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The condition reduces to the drag state (value 2), which makes NPALiveView show the
        // remove area.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            EventBus.post(new LiveEvent(actionState));
        }
        // Any non-idle state on a DragViewHolder marks dragging, notifies holder and listener, and
        // takes the start position if not yet set.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragViewHolder) {
            dragging = true;
            ((DragViewHolder) viewHolder).onDragSelected();
            if (listener != null)
                listener.onItemSelected(viewHolder.getAdapterPosition());
            if(startPosition == -1)
                startPosition =   viewHolder.getAdapterPosition();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        dragging = false;
        if (viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onDragCleared();

            // LiveEvent(0) hides the remove area. After a removal it is skipped, because the
            // removal animation's end posts it.
            if (!removing) EventBus.post(new LiveEvent(0));
            else removing = false;

            if (listener != null)
                listener.onItemCleared(viewHolder.getAdapterPosition());

            Logger.catchVerbose("CustomLiveView_SimpleItemTouchHelperCallback", "clearView onItemMove, mStartPosition:" + startPosition + "  mFinalPosition:" + finalPosition);
            // A drop counts only if the holder still has a position, a start was recorded and the
            // end differs. Start 1 and final 3 report (1,3); a drag back to 1 reports (-1,-1).
            if((viewHolder.getAdapterPosition()  >= 0) && ((startPosition != finalPosition) && (startPosition != -1))) {
                ((DragViewHolder) viewHolder).onDragMoved(startPosition, finalPosition);
                if (listener != null)
                    listener.onItemDropped(startPosition, finalPosition);
                YoyoStatisticsAgent.report(21602);
            }else
                ((DragViewHolder) viewHolder).onDragMoved(-1,-1);

            // Both positions go back to -1 so the next gesture starts fresh.
            startPosition =-1;
            finalPosition = -1;

        }
    }
}
