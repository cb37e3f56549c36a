/*
 * Grid layout manager that measures to the full size of its content. onMeasure measures every item
 * through measureItem into the shared childSize array. Along the layout axis it adds up the size
 * of each row's or column's first item, and it takes the cross-axis size from item 0. Any
 * non-exact spec is replaced by that total without clamping, and the final size is also saved
 * through setWidth and setHeight.
 */
package re.vilo.framework.ui.RecyclerViewPager.LayoutManager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView.Recycler;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Last size saved by onMeasure. The locals with the same names in onMeasure shadow these
     * fields.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Size of the last item measured, width then height. It is left unchanged when measuring
     * fails, so the previous item's size is counted instead.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setWidth(int width){
        this.width = width;
    }

    public void setHeight(int height){
        this.height = height;
    }

    @Override
    public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();

        // measureItem measures the item at each index, so every row or column counts as the size
        // of the item that starts it. Example: 7 items, span 3 gives rows at i = 0, 3, 6, which
        // sums the heights of those three items.
        for (int i = 0; i < count; i++) {
            measureItem(recycler,i, View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED), childSize);

            // Horizontal example: 5 items with span 2 give columns at i = 0, 2, 4. Their widths
            // are summed, and the height is item 0's.
            if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                if (i % span == 0) {
                    width = width + childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                if (i % span == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }

        // EXACTLY keeps the spec size. AT_MOST and UNSPECIFIED both take the summed content size.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            widthSize = width;
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = height;
        }

        setHeight(heightSize);
        setWidth(widthSize);

        setMeasuredDimension(widthSize, heightSize);
    }

    private void measureItem(Recycler recycler, int index, int widthSpec, int heightSpec, int[] result) {
        // Indices past the adapter count leave result untouched.
        if(index >= getItemCount())
            return;

        try {
            View child = recycler.getViewForPosition(index);

            if(child!=null){
                // Measured with no extra used space, so the stored size is the decorated size
                // without margins.
                measureChild(child, 0,0);
                result[0] = getDecoratedMeasuredWidth(child);
                result[1] = getDecoratedMeasuredHeight(child);
                recycler.recycleView(child);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
