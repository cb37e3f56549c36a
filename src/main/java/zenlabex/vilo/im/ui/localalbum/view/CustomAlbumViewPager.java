/*
 * ViewPager whose height is always measured as exactly the value given to setFixedHeight, ignoring
 * the parent's height constraint; until that call the height is 0.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 固定Pager高度
 */
public class CustomAlbumViewPager extends ViewPager {

    private int measuredHeight;

    public CustomAlbumViewPager(Context context) {
        super(context);
    }

    public CustomAlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedHeight(int height) {
        measuredHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged; only the height spec is replaced.
        int heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec1);
    }
}
