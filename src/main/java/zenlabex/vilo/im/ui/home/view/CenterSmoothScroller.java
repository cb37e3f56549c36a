/*
 * Smooth scroller that CenterSnapHelper creates. Once the target view is laid out, it scrolls by
 * the helper's distance-to-center with deceleration, at a slower speed than the base class.
 */
package zenlabex.vilo.im.ui.home.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

class CenterSmoothScroller extends LinearSmoothScroller {

    final CenterSnapHelper owner;

    CenterSmoothScroller(CenterSnapHelper owner, Context context) {
        super(context);
        this.owner = owner;
    }


    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state,
                                 RecyclerView.SmoothScroller.Action action) {
        RecyclerView.LayoutManager layoutManager = owner.recyclerView.getLayoutManager();
        // The distances come from the owner, so the scroll ends with the target at the center as
        // CenterSnapHelper measures it.
        int[] distances = owner.calculateDistanceToFinalSnap(layoutManager, targetView);
        int dx = distances[0];
        int dy = distances[1];

        final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
        // A zero time means there is no distance to cover, so the action is left unchanged.
        if (time > 0) {
            action.update(dx, dy, time, mDecelerateInterpolator);
        }
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This is milliseconds per pixel, 150 ms per inch; e.g. at 480 dpi, 150 / 480 = 0.3125 ms
        // per pixel.
        return 150f / displayMetrics.densityDpi;
    }
}
