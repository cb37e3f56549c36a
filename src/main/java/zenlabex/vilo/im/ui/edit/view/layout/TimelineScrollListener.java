package zenlabex.vilo.im.ui.edit.view.layout;

import android.support.v7.widget.RecyclerView;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.logging.Logger2;

class TimelineScrollListener extends RecyclerView.OnScrollListener {

    private final EditTimelineLayout timelineLayout;

    TimelineScrollListener(EditTimelineLayout timelineLayout) {

        this.timelineLayout = timelineLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Logger2.catchDebug("EditTimelineLayout", ":onScrollStateChanged:SCROLL_STATE-->" + newState);

        // Stores the raw scroll state in visibleCount; the gesture listener reads it to skip
        // manual scrolling while settling.
        timelineLayout.visibleCount = newState;
        // Once scrolling stops, the expire window is set to six hours, 21600 seconds, and the
        // current time is recomputed from the final position.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            YoyoStatisticsAgent.setExpireSeconds(6 * 60 * 60);
            timelineLayout.updateCurrentTime();

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
