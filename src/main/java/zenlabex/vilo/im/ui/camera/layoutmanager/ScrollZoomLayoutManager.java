/*
 * Concrete CustomLayoutManager that places items side by side on one row, each step being the
 * measured item width plus zoomOffset pixels. Offsets map straight to x, y stays 0, and the scale
 * transform always yields 1. Items are recycled once they leave the padded width, and a smooth
 * scroll to a position becomes a pixel smoothScrollBy measured from the current position.
 */
package zenlabex.vilo.im.ui.camera.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向滚动LayoutManager，item间距可配置
 */

public class ScrollZoomLayoutManager extends CustomLayoutManager
{
    /**
     * Extra pixels between neighbouring items; a negative value makes them overlap.
     */
    private int zoomOffset = 0;
    private int zoomDistance = 150;

    public ScrollZoomLayoutManager(Context context, int zoomOffset)
    {
        super(context);
        this.zoomOffset = zoomOffset;
    }

    public ScrollZoomLayoutManager(Context context, int zoomOffset, boolean reverseLayout)
    {
        super(context, reverseLayout);
        this.zoomOffset = zoomOffset;
    }

    @Override
    protected float getItemStep()
    {
        // E.g. a width of 260 plus a zoomOffset of 20 gives a step of 280.
        return (int) (itemWidth * 1.0f + zoomOffset);
    }

    @Override
    protected float getUpperBound()
    {
        // An item is recycled once originX + offset, its left edge, passes the available width;
        // e.g. width 1080 and originX 400 give 680.
        return getAvailableWidth() - originX;
    }

    @Override
    protected float getLowerBound()
    {
        // An item is recycled once its left edge drops below -itemWidth - paddingLeft; e.g.
        // originX 400, item 280 and no padding give -680.
        return -itemWidth - getPaddingLeft() - originX;
    }

    @Override
    protected int offsetToY(float x)
    {
        return 0;
    }

    @Override
    protected int offsetToX(float x)
    {
        return (int) x;
    }

    @Override
    protected void setupItemLayout()
    {
    }

    @Override
    protected void applyTransform(View view, float offsetFromScrollCenter)
    {
        // getZoomScale returns 1 for every offset, so views keep their full size.
        float zoomScale = getZoomScale((int) offsetFromScrollCenter);
        view.setScaleX(zoomScale);
        view.setScaleY(zoomScale);
    }

    private float getZoomScale(int offsetFromScrollCenter)
    {
        return 1.0f;
    }

    @Override
    protected float getViewOffset(View view)
    {
        return view.getLeft() - originX;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        // No scroll is started when the target is already the current position.
        if (getCurrentPosition() == position)
        {
            return;
        }
        // Scrolls by the item step times the number of positions, e.g. 280 × 2 = 560 pixels.
        recyclerView.smoothScrollBy((int) (getItemStep() * (position - getCurrentPosition())), 0);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition)
    {
        if (getChildCount() == 0)
        {
            return null;
        }
        final int firstChildPos = getPosition(getChildAt(0));
        // Direction comes from the first attached child only: -1 when the target lies before it,
        // otherwise 1, with y always 0.
        final int direction = targetPosition < firstChildPos ? -1 : 1;
        return new PointF(direction, 0);
    }
}
