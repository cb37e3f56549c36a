/*
 * Adds space between the items of a RecyclerView laid out by a LinearLayoutManager and paints the
 * theme's list divider drawable into that space. The constructor reads the drawable once.
 * getItemOffsets reserves a gap before each item on the layout axis, and onDraw paints the
 * drawable into that same gap just before each child's leading margin, so the two methods must
 * agree on which items get a divider. With no divider drawable, both methods hand off to the base
 * ItemDecoration, which adds no space and draws nothing.
 */
package re.vilo.framework.ui.RecyclerViewPager.LayoutManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class AutoDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divider drawable. It is null when the styled attributes supply none, and a null divider
     * turns off the whole decoration.
     */
    private Drawable divider;
    /**
     * Intrinsic sizes of the divider. The height is the gap in vertical lists and the width is the
     * gap in horizontal ones. Both are 0 when there is no divider.
     */
    private int dividerHeight;
    private int dividerWidth;
    /**
     * While false, the item at layout position 0 gets no leading gap or divider and the last item
     * gets no trailing one. Setting it true adds them.
     */
    private boolean showFirstDivider = false;
    private boolean showLastDivider = false;

    public AutoDividerItemDecoration(Context context, AttributeSet attrs) {
        // Resolves android.R.attr.listDivider from attrs and the context theme. Index 0 below
        // refers to that single requested attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        setDivider(a.getDrawable(0));
        // Returns the TypedArray to the system, so it must not be read after this point.
        a.recycle();
    }

    private void setDivider(Drawable d) {
        divider = d;
        dividerHeight = d == null ? 0 : d.getIntrinsicHeight();
        dividerWidth = d == null ? 0 : d.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        // First and last are decided by layout position, not adapter position, so they follow what
        // is currently laid out.
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        boolean firstPosition = lp.getViewLayoutPosition() == 0;
        boolean lastPosition = lp.getViewLayoutPosition() == parent.getAdapter().getItemCount() - 1;
        // Example: with both flags false, item 0 gets no leading gap, every later item gets one
        // divider-sized gap before it, and no item gets a trailing gap.
        boolean showFirst = showFirstDivider || !firstPosition, showLast = showLastDivider && lastPosition;

        // Offsets are set only on the layout axis. A vertical list uses the divider height on top
        // and bottom; a horizontal list uses its width on left and right.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = showFirst ? dividerHeight : 0;
            outRect.bottom = showLast ? dividerHeight : 0;
        } else {
            outRect.left = showFirst ? dividerWidth : 0;
            outRect.right = showLast ? dividerWidth : 0;
        }
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        if (divider == null) {
            super.onDraw(c, parent, state);
            return;
        }
        final int orientation = getOrientation(parent);
        // Only attached children are iterated, so dividers are painted only for items currently on
        // screen.
        final int childCount = parent.getChildCount();
        final RecyclerView.Adapter adapter = parent.getAdapter();
        final int itemCount = adapter != null ? adapter.getItemCount() : 0;
        final boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        final int dividerSize = vertical ? dividerHeight : dividerWidth;
        // The cross-axis bounds are the same for every divider: the parent's width inside its
        // padding for vertical lists, or its height inside padding for horizontal ones. The bounds
        // along the axis are set per child.
        int mTop = 0, mBottom = 0;
        int mLeft = 0, mRight = 0;
        if (vertical) {
            mLeft = parent.getPaddingLeft();
            mRight = parent.getWidth() - parent.getPaddingRight();
        } else {
            mTop = parent.getPaddingTop();
            mBottom = parent.getHeight() - parent.getPaddingBottom();
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (lp.getViewLayoutPosition() == 0 && !showFirstDivider) {
                continue;
            }
            if (vertical) {
                // Places the divider in the gap reserved by getItemOffsets, ending at the edge of
                // the child's top margin. Example: top 120, topMargin 8 and dividerHeight 2 give
                // top 110 and bottom 112.
                mBottom = (mTop = child.getTop() - lp.topMargin - dividerSize) + dividerSize;
            } else {
                mRight = (mLeft = child.getLeft() - lp.leftMargin - dividerSize) + dividerSize;
            }
            divider.setBounds(mLeft, mTop, mRight, mBottom);
            divider.draw(c);
        }
        // The trailing divider is drawn only when the last attached child is the adapter's last
        // item. It goes right after that child's bottom or right margin.
        if (showLastDivider) {
            if (childCount > 0) {
                final View child = parent.getChildAt(childCount - 1);
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (lp.getViewLayoutPosition() == itemCount - 1) {
                    if (vertical) {
                        mBottom = (mTop = child.getBottom() + lp.bottomMargin) + dividerSize;
                    } else {
                        mRight = (mLeft = child.getRight() + lp.rightMargin) + dividerSize;
                    }
                    divider.setBounds(mLeft, mTop, mRight, mBottom);
                    divider.draw(c);
                }
            }
        }
    }

    private int getOrientation(RecyclerView parent) {
        LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // Any other layout manager makes both offsets and drawing throw. GridLayoutManager
            // passes this check because it extends LinearLayoutManager.
            throw new IllegalStateException("AutoDividerItemDecoration can only be used with a LinearLayoutManager");
        }
        return ((LinearLayoutManager) layoutManager).getOrientation();
    }
}
