/*
 * Lays out adapter items along one axis at a fixed step and scrolls them horizontally by moving a
 * single scrollOffset. onLayoutChildren stores each item's offset once, and every placement uses
 * that offset minus scrollOffset. After attached children are shifted, fillViewsDirected recycles
 * those outside the subclass bounds and binds missing ones in a window around getCurrentPosition.
 * Subclasses supply the step, the bounds, the mapping from offset to x and y, and a per-view
 * transform; onLayoutChildren calls getItemStep and setupItemLayout right after the first item is
 * measured, so both can rely on itemWidth and itemHeight.
 */
package zenlabex.vilo.im.ui.camera.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import re.vilo.framework.utils.DensityUtils;

/**
 * 横向滚动布局
 */

public abstract class CustomLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider
{
    /**
     * Values for the align argument of fillViewsDirected: alignStart inserts new children at index
     * 0 of the child list, and alignEnd appends them.
     */
    private static int alignStart = 1;
    private static int alignEnd = 2;

    /* 当前位置前后参与填充的item数量窗口 */
    private static int windowSize = 100;

    // true时item偏移递增，false时递减
    protected boolean reverseLayout;
    // item的宽和高
    protected int itemWidth;
    protected int itemHeight;

    // 首个item的位置
    protected int originX;
    /**
     * Top-left corner of an item whose offset equals scrollOffset; every child is placed relative
     * to this point.
     */
    protected int originY;

    // 固定X和Y
    protected int fixedX = -1;
    /**
     * For both fixed values, -1 means unset, so onLayoutChildren centres the first item in the
     * padded area on that axis; any other value is used directly as originX or originY.
     */
    protected int fixedY = -1;

    // key为下标，value代表是否已添加到界面
    protected SparseBooleanArray attachedItems = new SparseBooleanArray();
    /**
     * Offset of each position along the scroll axis, rebuilt on every layout pass.
     */
    protected SparseArray<Float> itemOffsets = new SparseArray<Float>();

    // 当前scroll的偏移量，最大值为(getItemCount()-1)*itemStep
    protected float scrollOffset;
    // item之间的距离
    protected float itemStep;
    // 是否可以滚动
    private boolean scrollable = true;

    int spacing = DensityUtils.getScreenWidth()*10/38;
    protected Context context;

    public CustomLayoutManager(Context context)
    {
        // Defaults reverseLayout to true, so offsets grow with position and scrollOffset ranges
        // over [0, (n-1)*itemStep].
        this(context, true);
    }

    public CustomLayoutManager(Context context, boolean reverseLayout)
    {
        this.context = context;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        try
        {
            // 没有item
            if (getItemCount() == 0)
            {
                // 移除所有item并归还到缓存
                detachAndScrapAttachedViews(recycler);
                // Resetting here means a later non-empty adapter starts at the first item.
                scrollOffset = 0;
                return;
            }

            // 首次布局时用第一个item测量尺寸并确定起始位置
            if (getChildCount() == 0)
            {
                // Position 0 is measured once and its size is used for every child, so items of
                // other sizes are still laid out at this width and height.
                View scrap = recycler.getViewForPosition(0);
                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);

                itemWidth = getDecoratedMeasuredWidth(scrap);
                itemHeight = getDecoratedMeasuredHeight(scrap);

                // 对第一个Cover的起始位置的矫正，支持fixedX和fixedY以控制第一个位置
                originX = fixedX == -1 ? (getAvailableWidth() - itemWidth) / 2 : fixedX;
                // Together with originX this centres the first item when no fixed value is set: a
                // 1080 by 600 area and a 280 by 200 item give an origin of (400, 200).
                originY = fixedY == -1 ? (getAvailableHeight() - itemHeight) / 2 : fixedY;

                // Computed after itemWidth is known because subclasses derive the step from it.
                itemStep = getItemStep();
                setupItemLayout();
                // The measuring view is only needed for its size, so it goes back as scrap and
                // fillViews binds it again like any other position.
                detachAndScrapView(scrap, recycler);
            }

            // 计算每个item的偏移
            float offset = 0;
            // Every flag is cleared because all children are scrapped just below and must be bound
            // again.
            for (int i = 0; i < getItemCount(); i++)
            {
                // 第一次打开时，所有item默认没有被加载
                attachedItems.put(i, false);
                itemOffsets.put(i, offset);
                // With itemStep 280, reverseLayout gives offsets 0, 280, 560; otherwise 0, -280,
                // -560.
                offset = reverseLayout ? (offset + itemStep) : (offset - itemStep);
            }

            // 先detach掉所有的View, 然后重新绘制
            detachAndScrapAttachedViews(recycler);

            // Clamping before filling keeps an old offset inside the range for the current item
            // count, for example after items were removed.
            clampScrollOffset();
            fillViews(recycler, state);
        }
        catch (Exception e)
        {
            // A failure here is only printed, and fields set before it keep their new values.
            e.printStackTrace();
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
        // Old views are dropped and scrolling restarts at 0; since no children remain, the next
        // layout measures position 0 again.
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
        // Positions outside 0..getItemCount()-1 are ignored.
        if (position < 0 || position > getItemCount() - 1)
        {
            return;
        }

        // Uses the same formula as itemOffsets, so the target item ends at offset zero, which is
        // the origin; e.g. position 3 with step 280 gives 840 when reverseLayout is true.
        float newOffset = reverseLayout ? (position * itemStep) : (-position * itemStep);
        if (newOffset == scrollOffset)
        {
            return;
        }
        scrollOffset = newOffset;
        clampScrollOffset();
        // Only the offset is stored here; the next onLayoutChildren repositions and refills from
        // it.
        requestLayout();
    }

    /**
     * 滚动触发填充或回收View
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // 手指从右向左滑动，dx > 0; 手指从左向右滑动, dx < 0;
        float willScroll = dx / getScrollScale();
        // scrollOffset moves by dx / getScrollScale(); with a scale of 0.5, a 100-pixel dx moves
        // it by 200.
        float left = scrollOffset + willScroll;
        int targetOffset;
        // At either limit only the distance left to that limit is consumed, converted back to
        // pixels; e.g. with reverseLayout, scrollOffset 0 and dx -50 give 0, which tells
        // RecyclerView the edge is reached.
        if (left < getMinScrollOffset())
        {
            targetOffset = (int) ((getMinScrollOffset() - scrollOffset) * getScrollScale());
        }
        else if (left > getMaxScrollOffset())
        {
            targetOffset = (int) ((getMaxScrollOffset() - scrollOffset) * getScrollScale());
        }
        else
        {
            targetOffset = dx;
        }
        float realScroll = targetOffset / getScrollScale();
        scrollOffset += realScroll;

        // Attached children are moved by the same amount from their current position instead of
        // being rebound.
        for (int i = 0; i < getChildCount(); i++)
        {
            View view = getChildAt(i);
            float viewOffset = getViewOffset(view) - realScroll;
            layoutItem(view, viewOffset);
        }

        // A negative dx brings in items on the start side, so new children are inserted at the
        // front of the child list; otherwise they are appended.
        if (dx < 0)
        {
            fillViewsDirected(recycler, state, alignStart);
        }
        else
        {
            fillViewsDirected(recycler, state, alignEnd);
        }

        // Pixels actually consumed, which can be smaller than dx at the limits.
        return targetOffset;
    }

    private void fillViews(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // With reverseLayout new children are appended; otherwise they go to the front.
        int align = reverseLayout ? alignEnd : alignStart;
        fillViewsDirected(recycler, state, align);
    }

    private void fillViewsDirected(RecyclerView.Recycler recycler, RecyclerView.State state, int align)
    {
        // Nothing is added or recycled during the pre-layout pass of predictive animations.
        if (state.isPreLayout())
        {
            return;
        }

        // 回收越界子View
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int position = getPosition(child);
            // A child is recycled when its offset relative to scrollOffset falls outside the
            // subclass bounds, and its flag is cleared so the position can be bound again later.
            if (isOutOfRange(itemOffsets.get(position) - scrollOffset))
            {
                // 越界归还到缓存
                attachedItems.put(position, false);
                removeAndRecycleView(child, recycler);
            }
        }

        // 填充子View，可视区进入界面
        final int start = (getCurrentPosition() - windowSize / 2) < 0 ? 0 : (getCurrentPosition() - windowSize / 2);
        // Only positions in [current - 50, current + 50), clipped to [0, itemCount), are checked;
        // e.g. current position 10 of 300 items gives 0..59, and 200 gives 150..249.
        final int end = (getCurrentPosition() + windowSize / 2) > getItemCount() ? getItemCount() : (getCurrentPosition() + windowSize / 2);
        for (int i = start; i < end; i++)
        {
            if (isOutOfRange(itemOffsets.get(i) - scrollOffset)) continue;
            // The flag stops a second view from being bound for a position that is already on
            // screen.
            if (attachedItems.get(i)) continue;
            //从缓存获取可用view
            View scrap = recycler.getViewForPosition(i);
            measureChildWithMargins(scrap, 0, 0);

            if (align == alignStart)
            {
                //添加到最前
                addView(scrap, 0);
            }
            else
            {
                addView(scrap);
            }
            // Rotation is cleared before layoutItem calls applyTransform on the new view.
            resetRotation(scrap);
            layoutItem(scrap, itemOffsets.get(i) - scrollOffset);
            attachedItems.put(i, true);
        }
    }

    /**
     * item是否已经越界
     *
     * @param itemOffsetFromScrollCenter 当前item距离滚动中心的偏移位置
     * @return boolean
     */
    private boolean isOutOfRange(float itemOffsetFromScrollCenter)
    {
        // Both bounds are exclusive, so an offset equal to either bound still counts as in range.
        return itemOffsetFromScrollCenter > getUpperBound()
                || itemOffsetFromScrollCenter < getLowerBound();
    }

    /**
     * 控制scrollOffset范围
     */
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

    private void resetRotation(View view)
    {
        view.setRotation(0);
    }

    private float getMaxScrollOffset()
    {
        // With n items and step s, reverseLayout allows [0, (n-1)*s], e.g. 5 items at 280 give [0,
        // 1120]; otherwise the range is [-(n-1)*s, 0].
        return reverseLayout ? (getItemCount() - 1) * itemStep : 0;
    }

    private float getMinScrollOffset()
    {
        return reverseLayout ? 0 : -(getItemCount() - 1) * itemStep;
    }

    /**
     * 最常用的几个layoutDecorated参数
     *
     * @param child        元素
     * @param offsetFromScrollCenter 元素居中的位移
     */
    private void layoutItem(View child, float offsetFromScrollCenter)
    {
        // The top-left corner is the origin shifted by the subclass mapping of the offset, and the
        // size is always that of the first measured item.
        int x = offsetToX(offsetFromScrollCenter);
        int y = offsetToY(offsetFromScrollCenter);
        layoutDecorated(child, originX + x, originY + y, originX + x + itemWidth, originY + y + itemHeight);
        applyTransform(child, offsetFromScrollCenter);
    }

    /**
     * 获取可以显示内容的View区域的宽度
     */
    protected int getAvailableWidth()
    {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    /**
     * 获取可以显示内容的View区域的高度
     */
    protected int getAvailableHeight()
    {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    public int getCurrentPosition()
    {
        // Rounds the distance in steps to the nearest position; e.g. scrollOffset 700 with step
        // 280 is 2.5 steps and gives 3. The absolute value makes this work for either sign of the
        // range.
        return Math.round(Math.abs(scrollOffset) / itemStep);
    }

    /**
     * item之间的步长
     */
    protected abstract float getItemStep();

    /**
     * view当前相对起始位置的偏移
     */
    protected abstract float getViewOffset(View view);

    /**
     * 对offset进行平移，应用到y坐标上
     */
    protected abstract int offsetToY(float offsetFromScrollCenter);

    /**
     * 对offset进行平移，应用到x坐标上
     */
    protected abstract int offsetToX(float offsetFromScrollCenter);

    /**
     * 对每个view进行缩放平移等变换
     */
    protected abstract void applyTransform(View child, float offsetFromScrollCenter);

    /**
     * 首次测量item后调用
     */
    protected abstract void setupItemLayout();

    /**
     * 偏移的上界，超出则回收
     */
    protected abstract float getUpperBound();

    /**
     * 偏移的下界，超出则回收
     */
    protected abstract float getLowerBound();


    /**
     * 滚动比例，设置为0.1，滑动的快感就会变小，默认为1
     */
    protected float getScrollScale()
    {
        // scrollHorizontallyBy divides dx by this value, so scrollOffset moves by dx / scale for
        // each pixel consumed.
        return 1f;
    }
}
