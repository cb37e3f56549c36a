/*
 * Turns scroll gestures into direct horizontal scrolls of the timeline's RecyclerView, except
 * while the list is settling from a fling.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TimelineGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final EditTimelineLayout timelineLayout;

    TimelineGestureListener(EditTimelineLayout timelineLayout) {

        this.timelineLayout = timelineLayout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (timelineLayout.visibleCount != RecyclerView.SCROLL_STATE_SETTLING) {
            int scrollBy = Math.round(distanceX);
            timelineLayout.recyclerView.scrollBy(scrollBy, 0);
            // enabled is set true again by UserSeekCompleteRunnable, so only the first scroll
            // gesture after that refreshes the current time.
            if (timelineLayout.enabled) {
                timelineLayout.enabled = false;
                timelineLayout.updateCurrentTime();
            }
        }

        return true;
    }
}
