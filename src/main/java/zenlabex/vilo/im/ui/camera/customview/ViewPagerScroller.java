/*
 * Scroller that makes every scroll last a fixed duration, 2000 ms unless setDuration changes it,
 * and can install itself into a ViewPager.
 */
package zenlabex.vilo.im.ui.camera.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制viewpager 的切换时间
 *
 */
public class ViewPagerScroller extends Scroller {

    private int duration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is replaced by the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }


    public void replaceViewPagerScroller(ViewPager viewPager) {
        try {
            // Swaps the pager's private mScroller by reflection. If that fails, the stack trace is
            // printed and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
