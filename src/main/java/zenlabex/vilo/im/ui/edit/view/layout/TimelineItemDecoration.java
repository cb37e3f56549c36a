/*
 * Gives the first timeline item a left inset and the last a right inset, both from half of
 * halfWindow, and saves the left inset on the layout as startOffset.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class TimelineItemDecoration extends RecyclerView.ItemDecoration {

    private final EditTimelineLayout timelineLayout;

    TimelineItemDecoration(EditTimelineLayout timelineLayout) {
        this.timelineLayout = timelineLayout;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        boolean isFirst = pos == 0;
        boolean isLast = pos == parent.getAdapter().getItemCount() - 1;
        if (isFirst) {
            // With halfWindow 400, thumbWidth 50 and spacing 10 the left inset is 200-50-10 = 140
            // and the right inset 190; a single item gets both.
            timelineLayout.startOffset = timelineLayout.halfWindow / 2 - EditTimelineLayout.thumbWidth - EditTimelineLayout.spacing;
            outRect.left = timelineLayout.startOffset;
        }
        if (isLast) {
            outRect.right = timelineLayout.halfWindow / 2 - EditTimelineLayout.spacing;
        }
    }


}
