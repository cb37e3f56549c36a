/*
 * Frame container that lays its children side by side in equal-width columns at full height,
 * ignoring the widths they asked for. onLayout counts the children that are not GONE, divides the
 * width by that count, and gives each visible child the next slot from the left.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tab切换菜单容器
 */
public class EditBottomTabView extends FrameLayout {
    int visibleChildCount = 0;

    public EditBottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditBottomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Starts from the total child count and subtracts one for each null or GONE child.
        visibleChildCount = getChildCount();
        int height = bottom - top;
        int totalWidth = right - left;
        View child;
        for (int index = 0; index < getChildCount(); index ++) {
            child = getChildAt(index);
            if (child == null || child.getVisibility() == View.GONE) {
                visibleChildCount --;
            }
        }
        // With no visible children nothing is laid out, and this also avoids dividing by zero
        // below.
        if (visibleChildCount <= 0) {
            return;
        }
        // Integer division: 1080 px over 3 children gives 360 each. 1000 px over 3 gives 333 each,
        // leaving 1 px unused at the right edge.
        int width = totalWidth / visibleChildCount;
        // Slots are assigned in order to visible children only; GONE or null children are skipped.
        int slot = 0;
        for (int index = 0; index < getChildCount(); index ++) {
            child = getChildAt(index);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            int childLeft = slot++ * width;
            // A child is re-measured with exact specs only when its measured size differs from its
            // slot, so its contents are sized to the slot it is laid out in.
            if (width != child.getMeasuredWidth() || height != child.getMeasuredHeight()) {
                int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                child.measure(wSpec, hSpec);
            }
            child.layout(childLeft, 0, childLeft + width, height);
        }
    }
}
