/*
 * Grid layout manager that sizes the RecyclerView once, from its first item. The width is the
 * incoming width spec size, and the height is the first item's measured height times the span
 * count. The result is cached in two fields and reused by every later measure pass.
 */
package re.vilo.framework.ui.RecyclerViewPager.LayoutManager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView.Recycler;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

public class AutoGridLayoutManager extends GridLayoutManager {

    protected String tag = getClass().getSimpleName();
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
        // Measures only while no positive height is cached and the adapter has items. Example: a
        // 40 px item with span 3 gives 120. An empty adapter gives 0 by 0 until items arrive.
        if (measuredHeight <= 0 && state.getItemCount() > 0) {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, 0, 0);
                measuredWidth = View.MeasureSpec.getSize(widthSpec);
                measuredHeight = view.getMeasuredHeight() * getSpanCount();
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
