/*
 * Holds one LiveAdapter cell's image and reacts to drag callbacks. Picking a cell up enlarges it
 * to 1.3 times and, for cells with left padding, removes the border. Dropping it restores normal
 * scale. The image gets a LiveClickListener built from this holder and its adapter.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import zenlabex.vilo.im.R;

import zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView.DragViewHolder;

import re.vilo.framework.logging.Logger;

public class LiveViewHolder extends RecyclerView.ViewHolder implements DragViewHolder {

    final LiveAdapter adapter;
    public ImageView image;
    private boolean dataSelected;


    public LiveViewHolder(LiveAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.content_image);

        this.image.setOnClickListener(new LiveClickListener(this, adapter));
    }

    @Override
    public void onDragSelected() {


        // Zero left padding marks the cell as not data-selected; any other padding counts as
        // selected, and its border is removed for the drag.
        if (itemView.getPaddingLeft() == 0) {
            dataSelected = false;
        } else {
            dataSelected = true;
            adapter.setBorderVisible(itemView, false);
        }

        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "onItemSelected: " + getAdapterPosition() + " type:" + getItemViewType() + " onItemSelected isDataSelectedState:" + dataSelected);
        itemView.setScaleX(1.3f);
        itemView.setScaleY(1.3f);

    }

    /**
     * Only the scale is restored here; a border removed in onDragSelected stays off until the
     * adapter binds the cell again.
     */
    @Override
    public void onDragCleared() {
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "onItemClear: " + getAdapterPosition());
        itemView.setScaleX(1.0f);
        itemView.setScaleY(1.0f);
    }

    /**
     * Logs the positions and returns false without touching the list.
     */
    @Override
    public boolean onDragMoved(int fromPosition, int toPosition) {
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "onItemCompleteMove fromPosition:" + fromPosition + "  toPosition: " + toPosition + "  getLayoutPosition:  " + getLayoutPosition());
        return false;
    }
}
