/*
 * Forwards the moment a user starts dragging the list to NPALiveView's scrollStartListener, when
 * one is set. Settling and idle state changes are ignored.
 */
package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

import android.support.v7.widget.RecyclerView;

public class LiveScrollListener extends RecyclerView.OnScrollListener {


    final NPALiveView liveView;
    public LiveScrollListener(NPALiveView liveView) {

        this.liveView = liveView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && liveView.scrollStartListener != null) {
            liveView.scrollStartListener.onScrollStarted();
        }
    }

}
