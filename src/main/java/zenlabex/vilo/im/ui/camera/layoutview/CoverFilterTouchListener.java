/*
 * Reports how long a press lasted when ACTION_UP arrives, measured from the recycler view's
 * pressStartTime. For example, a press at 1000 ms released at 1350 ms gives onTouchUp(350).
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.view.MotionEvent;
import android.view.View;

/**
 * reports how long the view was pressed when the touch is released
 */
class CoverFilterTouchListener implements View.OnTouchListener {

    final CoverFilterRecyclerView recyclerView;

    CoverFilterTouchListener(CoverFilterRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //release
            long duration = System.currentTimeMillis() - recyclerView.pressStartTime;
            // The report is sent only while pendingRelease is set, and the flag is then cleared,
            // so each press is reported at most once.
            if (recyclerView.listener !=null && recyclerView.pendingRelease) {
                recyclerView.listener.onTouchUp(duration);
                recyclerView.pendingRelease = false;
            }
        }
        // Returning false does not consume the event, so the view's other touch handling still
        // runs.
        return false;
    }
}
