/*
 * Grid layout manager that wraps its height to the content when the content is shorter than the
 * height spec. onMeasure measures the first item of each row at an exact width of one column and
 * sums those heights. It then either sets that height directly or, when the sum reaches the spec
 * height, hands measuring back to GridLayoutManager. measureItem measures a child and writes its
 * size, margins included, into childSize.
 */
package re.vilo.framework.ui.RecyclerViewPager.LayoutManager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.RecyclerView.Recycler;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;
import android.view.ViewGroup;

public class WrapHeightGridLayoutManager  extends GridLayoutManager {

    /**
     * Copy of the span count given to the constructor. onMeasure steps through rows by it and
     * divides the width by it.
     */
    private int spanCount;
    private int[] childSize = new int[2];

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.spanCount = spanCount;
    }

    public WrapHeightGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    @Override
    public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int height = 0;
        // Example: width 300, span 3 and 7 items give rows starting at 0, 3 and 6, each measured
        // 100 wide. Three 80 px rows sum to 240.
        for (int i = 0; i < getItemCount(); i = i + spanCount) {
            measureItem(recycler,i, View.MeasureSpec.makeMeasureSpec(widthSize / spanCount,View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), childSize);
            height = height + childSize[1];
        }

        // With an AT_MOST 500 spec, 240 is used; an EXACTLY spec keeps 500. With an UNSPECIFIED
        // spec of size 0, the sum is never below it, so the base class measures.
        if(height<heightSize) {

            if (heightMode == View.MeasureSpec.EXACTLY) {
                height = heightSize;
            }
            setMeasuredDimension(widthSize, height);
        }else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    private void measureItem(Recycler recycler, int index, int widthSpec, int heightSpec, int[] result) {
        View child = recycler.getViewForPosition(index);
        // The child is measured once here by the layout manager, then again with the specs built
        // below. The second measure decides the stored size.
        super.measureChildWithMargins(child,0,0);

        if(child!=null){
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + getDecoratedLeft(child) + getDecoratedRight(child),
                    lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(child),
                    lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // The stored sizes add margins to the decorated size, and the view then goes back to
            // the recycler.
            result[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            result[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;
            recycler.recycleView(child);
        }
    }

}
