/*
 * Feeds scroll-state changes from CoverFilterRecyclerView's list into its presenter and scroll
 * callback, and picks the new selection when scrolling stops. Every state goes to
 * setProgressState. Dragging and settling states go to onPositionChanged, which receives the state
 * value. At idle, the snapped view's position and holder go to onItemSelected.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class FilterScrollListener extends RecyclerView.OnScrollListener {
    final CoverFilterRecyclerView filterView;

    FilterScrollListener(CoverFilterRecyclerView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        filterView.filterHelper.setProgressState(newState);

        if (filterView.scrollCallback != null) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                filterView.scrollCallback.onPositionChanged(newState);
            }
        }

        // The selection is read only at idle, after snapping has finished, so items passed
        // mid-fling are not reported here.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && filterView.layoutManager != null
                && filterView.snapHelper != null) {
            View centerView = filterView.snapHelper
                    .findSnapView(filterView.layoutManager);
            if (centerView != null) {
                int pos = filterView.layoutManager.getPosition(centerView);
                filterView.filterHelper.onItemSelected(
                        pos,
                        filterView.recyclerView
                                .findContainingViewHolder(centerView)
                );
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
