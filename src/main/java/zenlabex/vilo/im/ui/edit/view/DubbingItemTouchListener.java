/*
 * Handles a tap on a voice template in the dubbing list: after the click throttle and a same-item
 * check, it reloads the dubbing with that template only when the view is idle and ready.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.support.v7.widget.RecyclerView;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.ui.camera.listener.RecyclerGestureListener;
import re.vilo.framework.utils.StringUtils;

/**
 * Gesture listener.
 */
class DubbingItemTouchListener extends RecyclerGestureListener {

    final EditDubbingView dubbingView;

    DubbingItemTouchListener(EditDubbingView dubbingView, RecyclerView recyclerView) {
        super(recyclerView);
        this.dubbingView = dubbingView;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        if (!CaldaRenUtil.isClickAllowed()) {
            return;
        }
        if (dubbingView.adapter.getSelectedPosition() == viewHolder.getAdapterPosition()) {
            return;
        }
        if (!dubbingView.animating && dubbingView.ready) {
            // Without a converted file there is nothing to process again, so taps before the first
            // recording are ignored.
            if (StringUtils.isEmpty(dubbingView.convertedPath)) {
                return;
            }
            dubbingView.loadDubbing(viewHolder);
            return;
        }
    }
}
