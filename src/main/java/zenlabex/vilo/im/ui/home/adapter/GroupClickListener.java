/*
 * Handles a tap on one home group card. A tap on a card that is not centred selects it and scrolls
 * to it. A tap on the centred card reports the click and opens the configured target.
 */
package zenlabex.vilo.im.ui.home.adapter;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.logic.home.HomeGoFragmentUtil;
import zenlabex.vilo.im.ui.camera.layoutmanager.ScrollZoomLayoutManager;

class GroupClickListener implements View.OnClickListener {
    final HomeGroupViewHolder holder;
    final HomeConfigInfo config;

    GroupClickListener(HomeGroupViewHolder holder, HomeConfigInfo config) {
        this.holder = holder;
        this.config = config;
    }

    @Override public void onClick(View view) {
        // Taps inside the 600 ms guard, and taps while the adapter is marked unclickable, are
        // dropped.
        if (CaldaRenUtil.isClickAllowed600ms()) {
            if (!this.holder.adapter.clickable) {
                return;
            }
            // The cast assumes the adapter's RecyclerView uses ScrollZoomLayoutManager and is
            // already attached, since recyclerView is only set in onAttachedToRecyclerView.
            if (((ScrollZoomLayoutManager)holder.adapter.recyclerView.getLayoutManager()).getCurrentPosition() != holder.getAdapterPosition()) {
                if (this.holder.adapter.listener != null) {
                    this.holder.adapter.listener.onGroupSelected(this.config);
                }
                holder.adapter.recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
            } else {
                HomeGoFragmentUtil.reportClick(this.config, "cover");
                HomeGoFragmentUtil.openFromConfig(this.config);
                holder.adapter.notifyItemChanged(holder.getAdapterPosition());
            }
        }
    }
}
