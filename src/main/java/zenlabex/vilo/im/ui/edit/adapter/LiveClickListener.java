/*
 * Handles taps on a live thumbnail's image. It logs the row's layout position, adapter position
 * and item url, then passes the layout position to the adapter's position listener.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.view.View;

import re.vilo.framework.logging.Logger;

class LiveClickListener implements View.OnClickListener {
    final LiveViewHolder holder;
    final LiveAdapter adapter;

    LiveClickListener(LiveViewHolder holder, LiveAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Looks items up by layout position, which can be stale during animations, unlike the
        // adapter position.
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "click LayoutPosition: " + holder.getLayoutPosition() + " getAdapterPosition:" + holder.getAdapterPosition() + "   url: " + holder.adapter.items.get(holder.getLayoutPosition()).url);

        // The listener is optional; with none set, a tap only writes the log line.
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onPositionClick(holder.getLayoutPosition());
        }
    }


}
