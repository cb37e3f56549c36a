/*
 * LinearSmoothScroller bound to one ScrollSpeedLinearLayoutManager: it asks that manager for the
 * scroll direction and takes its time per pixel from the manager's scrollSpeed field.
 */
package zenlabex.vilo.im.ui.camera.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

class ScrollSpeedScroller extends LinearSmoothScroller
{
    final ScrollSpeedLinearLayoutManager layoutManager;

    ScrollSpeedScroller(ScrollSpeedLinearLayoutManager scrollSpeedLinearLayoutManager , Context context)
    {
        super(context);
        this.layoutManager = scrollSpeedLinearLayoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
    {
        // Milliseconds per pixel are scrollSpeed divided by screen density; e.g. 0.5 at density 3
        // gives about 0.167, so a larger scrollSpeed makes the scroll slower.
        return layoutManager.scrollSpeed / displayMetrics.density;
    }
}
