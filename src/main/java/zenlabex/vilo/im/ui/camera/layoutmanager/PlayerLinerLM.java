/*
 * Places every adapter item in one horizontal row, each at its own measured width with itemSpacing
 * between neighbours, and scrolls them by shifting a single scrollOffset. onLayoutChildren binds
 * and lays out all items at once, recording each start offset and width. scrollToPosition and
 * scrollHorizontallyBy rely on those records, so they need a completed layout pass first.
 * Scrolling moves the attached children in place and never adds or recycles views, and the range
 * runs between zero and totalExtent.
 */
package zenlabex.vilo.im.ui.camera.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;

import re.vilo.framework.utils.DensityUtils;

/**
 * 横向线性布局，item宽度可不同
 */
public class PlayerLinerLM extends RecyclerView.LayoutManager
{
    private static int alignStart = 1;
    private static int alignEnd = 2;
    private static int windowSize = 100;

    protected boolean reverseLayout;

    protected int itemWidth;
    protected int itemHeight;

    protected int originX;
    protected int originY;

    protected int fixedX = -1;
    protected int fixedY = -1;

    protected SparseBooleanArray attachedItems = new SparseBooleanArray();
    protected SparseArray<Float> itemOffsets = new SparseArray<Float>();
    /**
     * Measured width of each position, read by scrollToPosition to centre items of different
     * widths.
     */
    protected SparseIntArray itemWidths = new SparseIntArray();

    protected float scrollOffset;
    protected float itemSpacing;
    /**
     * Start offset of the last item, set during layout; it is the far limit of scrollOffset.
     */
    private float totalExtent;
    private boolean scrollable = true;
    protected Context context;
    private boolean centerItems = true;

    public PlayerLinerLM(Context context)
    {
        this(context, true);
    }

    public PlayerLinerLM(Context context, boolean reverseLayout)
    {
        this.context = context;
        this.reverseLayout = reverseLayout;

        // The gap between neighbours is 20 dp, converted to pixels once at construction.
        itemSpacing = DensityUtils.dpToPx(context, 20.0F);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        if (getItemCount() == 0)
        {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        }

        // The first item is measured only to place the row origin; each item's own size is
        // measured again in the loop below.
        if (getChildCount() == 0)
        {
            View scrap = recycler.getViewForPosition(0);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);

            itemWidth = getDecoratedMeasuredWidth(scrap);
            itemHeight = getDecoratedMeasuredHeight(scrap);

            // Centres the first item in the padded width unless fixedX is set; e.g. a 1080-pixel
            // width and a 300-pixel item give 390.
            originX = fixedX == -1 ? (getAvailableWidth() - itemWidth) / 2 : fixedX;
            originY = fixedY == -1 ? (getAvailableHeight() - itemHeight) / 2 : fixedY;

            detachAndScrapView(scrap, recycler);
        }

        // 先detach掉所有的View, 然后重新绘制
        detachAndScrapAttachedViews(recycler);

        // Every position is bound and laid out here, whether visible or not.
        float offset = 0;
        for (int i = 0; i < getItemCount(); i++)
        {
            // 第一次打开时，所有item默认没有被加载
            attachedItems.put(i, false);
            itemOffsets.put(i, offset);

            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            itemWidths.put(i, width);
            addView(view);
            // The left edge is the origin plus the item's offset minus scrollOffset; every item
            // shares originY as its top but keeps its own height.
            layoutDecorated(view,
                    (int) (originX + offset - scrollOffset),
                    originY,
                    (int) (originX + offset + width - scrollOffset),
                    originY + height);

            // This records the last item's start, not its end, so the furthest scroll brings the
            // last item's left edge to originX.
            if (i == getItemCount() - 1)
            {
                totalExtent = offset;
            }

            // The next offset advances by this width plus spacing; e.g. widths 300 and 200 with
            // 60-pixel spacing give 0, 360, 620 when reverseLayout is true, and 0, -360, -620
            // otherwise.
            offset = reverseLayout ? (offset + view.getMeasuredWidth() + itemSpacing) : (offset - view.getMeasuredWidth() - itemSpacing);
        }
    }

    @Override
    public boolean canScrollHorizontally()
    {
        return scrollable;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter)
    {
        // No children remain, so the next layout measures the first item again.
        removeAllViews();
        scrollOffset = 0;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams()
    {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void scrollToPosition(int position)
    {
        if (position < 0 || position > getItemCount() - 1)
        {
            return;
        }

        // Starts from the stored offset of the position, or 0 if no layout has recorded it.
        float newOffset = itemOffsets.get(position, 0f);
        if (centerItems)
        {
            // Shifts by half the width difference from the first item so the target's centre lands
            // where the first item's centre was; e.g. a first item of 300 and a target of 500 add
            // 100. Integer division drops a half pixel on odd differences.
            if (position != 0)
            {
                int firstItemWidth = itemWidths.get(0);
                int nthItemWidth = itemWidths.get(position);
                newOffset += ((nthItemWidth - firstItemWidth) / 2);
            }
        }

        if (newOffset == scrollOffset)
        {
            return;
        }
        scrollOffset = newOffset;
        clampScrollOffset();
        // Applied on the next layout pass, which lays every item out again from the new offset.
        requestLayout();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // dx is applied one to one; at either limit only the remaining distance is consumed,
        // truncated to int.
        float left = scrollOffset + dx;
        int targetOffset = dx;
        if (left < getMinScrollOffset())
        {
            targetOffset = (int) (getMinScrollOffset() - scrollOffset);
        }
        else if (left > getMaxScrollOffset())
        {
            targetOffset = (int) (getMaxScrollOffset() - scrollOffset);
        }

        float realScroll = targetOffset;
        scrollOffset += realScroll;

        // Each child is moved from its current left edge and keeps its measured width and height.
        for (int i = 0; i < getChildCount(); i++)
        {
            View view = getChildAt(i);
            float viewOffset = getViewOffset(view) - realScroll;

            layoutDecorated(view,
                    (int) (originX + viewOffset),
                    originY,
                    (int) (originX + viewOffset + view.getMeasuredWidth()),
                    originY + view.getMeasuredHeight());
        }

        return targetOffset;
    }

    private void clampScrollOffset()
    {
        if (scrollOffset < getMinScrollOffset())
        {
            scrollOffset = getMinScrollOffset();
        }
        if (scrollOffset > getMaxScrollOffset())
        {
            scrollOffset = getMaxScrollOffset();
        }
    }

    private float getMaxScrollOffset()
    {
        // With reverseLayout the range is [0, totalExtent]; otherwise totalExtent is zero or
        // negative and the range is [totalExtent, 0].
        return reverseLayout ? totalExtent : 0;
    }

    private float getMinScrollOffset()
    {
        return reverseLayout ? 0 : totalExtent;
    }

    protected int getAvailableWidth()
    {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    protected int getAvailableHeight()
    {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    protected float getViewOffset(View view)
    {
        // Distance of the view's left edge from originX, which is its stored offset minus
        // scrollOffset as of the last placement.
        return view.getLeft() - originX;
    }
}
