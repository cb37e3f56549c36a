/*
 * Mirrors every RecyclerView scroll state change into the timeline layout's visibleCount field,
 * which TimelineGestureListener reads to skip manual scrolling while settling.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.support.v7.widget.RecyclerView;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.logging.Logger;

class TimelineScrollListener extends RecyclerView.OnScrollListener {

    private final EditTimelineLayout timelineLayout;

    TimelineScrollListener(EditTimelineLayout timelineLayout) {

        this.timelineLayout = timelineLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Logger.catchDebug("EditTimelineLayout", ":onScrollStateChanged:SCROLL_STATE-->" + newState);

        // Stored before the idle check so the gesture listener sees the new state even when no
        // time update follows.
        timelineLayout.visibleCount = newState;
        // Once scrolling stops, event 21600 is reported and the current time is recomputed from
        // the final position.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            YoyoStatisticsAgent.report(21600);
            timelineLayout.updateCurrentTime();

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // onScrolled only defers to the base class; the current time is recomputed on idle, not
        // per scroll step.
        super.onScrolled(recyclerView, dx, dy);
    }
}
