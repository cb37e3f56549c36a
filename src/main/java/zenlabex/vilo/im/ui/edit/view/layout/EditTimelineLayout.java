/*
 * Shows video thumbnails in a horizontal RecyclerView and turns the scroll position into a
 * playback time. Helper classes that hold this layout handle scrolling, touches, gestures and item
 * spacing. updateCurrentTime adds up the pixels scrolled past, divides by totalWidth, scales by
 * totalDuration and sends the result to the ValueListener. It then queues a
 * UserSeekCompleteRunnable on the shared DispatchQueue.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.solreno.DispatchQueue;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.edit.adapter.TimelineAdapter;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class EditTimelineLayout extends LinearLayout implements View.OnClickListener {
    RecyclerView recyclerView;
    GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new TimelineGestureListener(this);
    boolean enabled = true;
    private LinearLayoutManager layoutManager;
    private TimelineAdapter adapter;
    private double[] timeline;
    private double totalDuration;
    private int totalWidth;
    /**
     * 15 dp converted to pixels.
     */
    final static int spacing = DensityUtils.dpToPx(15.0F);
    /**
     * Static, so it is resolved once from whatever activity is current when the class loads.
     */
    final static int thumbWidth = DensityUtils.getDimensionPixelSize(NavigationManager.getCurrentActivity(), R.dimen.edit_video_thumb_width);
    int startOffset;
    private ValueListener timeListener;
    int halfWindow;
    int visibleCount;

    public EditTimelineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTimelineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.edit_time_line_layout, this);
        halfWindow = DensityUtils.getScreenWidth();

        recyclerView = (RecyclerView) findViewById(R.id.thumb_npa_layout);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TimelineAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new TimelineItemDecoration(this));
        Logger.catchDebug("EditTimelineLayout", ":halfWindow:" + (halfWindow / 2) + ":icon_size:" + thumbWidth);

        recyclerView.addOnScrollListener(new TimelineScrollListener(this));

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        recyclerView.setOnTouchListener(new TimelineTouchListener(this));
    }


    @Override
    public void onClick(View view) {

    }


    /**
     * Pixels scrolled past are the widths of all items before the first visible one, plus
     * startOffset, minus that view's x, which is negative when it is partly off screen. Item 0
     * counts as thumbWidth, and each later item i counts as the count of adapter item i-1 times
     * TimelineAdapter.thumbWidth. Example: thumbWidth 60, iconWidth 50, first 3, counts 2 and 4
     * give 60+100+200=360.
     */
    final void updateCurrentTime() {
        int iconWidth = TimelineAdapter.thumbWidth;

        int first = layoutManager.findFirstVisibleItemPosition();
        Logger.catchDebug("EditTimelineLayout", first + "我是fist破身体哦" );

        View firstView = layoutManager.findViewByPosition(first);
        int total = 0;
        for (int i = 0; i < first; i++) {
            if (i == 0) {
                total += thumbWidth;
            } else {
                total += (adapter.getItems().get(i - 1).count * iconWidth);
            }
        }
        total = total + startOffset;
        float rv = total - firstView.getX();

        if (timeListener != null) {
            // Example: rv 300, totalWidth 1200 and totalDuration 8000 give rate 0.25 and curTime
            // 2000, and the listener receives 2.0. The seek runnable is queued only when a
            // listener is set.
            float rate = rv / totalWidth;
            double curTime = rate * totalDuration;
            Logger.catchDebug("EditTimelineLayout", "onScroll:curTime:" + curTime + ":fil:" + timeline.length + ":tw:" + totalWidth + ":rate:" + rate + ":td:" + totalDuration);
            timeListener.onValueChanged(curTime / 1000);
            DispatchQueue.runOnSharedQueueAsync(new UserSeekCompleteRunnable(this));
        }

    }

}
