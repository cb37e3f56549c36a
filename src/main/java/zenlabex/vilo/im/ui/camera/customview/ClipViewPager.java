/*
 * Lets a tap on a side page jump the pager to that page, while touches that start in the central
 * band of the screen are left to normal paging. On every event, dispatchTouchEvent finds the child
 * under the touch in screen coordinates and keeps the down x in touchX. On the up event it selects
 * the touched child unless that down x was central, and the event always continues to ViewPager.
 */
package zenlabex.vilo.im.ui.camera.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import re.vilo.framework.utils.DensityUtils;

/**
 * viewpager
 *
 */
public class ClipViewPager extends ViewPager {

    /**
     * Raw screen x of the last ACTION_DOWN, read again on ACTION_UP, so the central test on up
     * uses where the gesture began.
     */
    float touchX;
    int selectedIndex = -1;

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View touchedView = findChildUnderTouch(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX();
                // The central band is half the screen width plus or minus a tenth of it: for a
                // width of 1080 that is 432 to 648.
                if (touchX >= DensityUtils.getScreenWidth() / 2 - DensityUtils.getScreenWidth() / 10 && touchX <= DensityUtils.getScreenWidth() / 2 + DensityUtils.getScreenWidth() / 10) {
                    selectedIndex = getCurrentItem();
                } else if (touchedView != null) {
                    selectedIndex = indexOfChild(touchedView);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchX >= DensityUtils.getScreenWidth() / 2 - DensityUtils.getScreenWidth() / 10 && touchX <= DensityUtils.getScreenWidth() / 2 + DensityUtils.getScreenWidth() / 10) {
                    break;
                }
                // The child under the up position is selected, using its index among the pager's
                // children as the item.
                if (touchedView != null) {
                    setCurrentItem(indexOfChild(touchedView));
                }

                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据当前手势的位置返回对应的childview
     * @param event 手势事件
     * @return {@link View}
     */
    private View findChildUnderTouch(MotionEvent event) {
        int childCount = getChildCount();
        int[] location = new int[2];
        // Bounds are strict, so a touch exactly on an edge misses; the first child in child order
        // that contains the touch wins, and null means none did.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(location);
            int left = location[0];
            // Both bounds come from the screen position of each child.
            int top = location[1];
            int right = location[0] + child.getWidth();
            int bottom = location[1] + child.getHeight();
            // The touch is taken in screen coordinates as well, so both sides agree.
            float x = event.getRawX();
            float y = event.getRawY();
            if (x > left && x < right && y > top && y < bottom) {
                return child;
            }
        }
        return null;
    }

}
