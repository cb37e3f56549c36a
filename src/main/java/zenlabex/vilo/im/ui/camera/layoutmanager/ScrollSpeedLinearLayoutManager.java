/*
 * LinearLayoutManager whose smooth scrolls run through ScrollSpeedScroller, which reads
 * scrollSpeed to set the time per pixel. Its layout pass catches IndexOutOfBoundsException, prints
 * it and returns normally, while other exceptions still propagate.
 */
package zenlabex.vilo.im.ui.camera.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 慢速滚动 LinearLayoutManager
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager
{
    //滚动速度的比例，值越大滚动越慢
    float scrollSpeed = 0.5f;

    private Context context;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try
        {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for each request and given the position unchanged.
        ScrollSpeedScroller speedScroller = new ScrollSpeedScroller(this, recyclerView.getContext());
        speedScroller.setTargetPosition(position);
        startSmoothScroll(speedScroller);
    }
}
