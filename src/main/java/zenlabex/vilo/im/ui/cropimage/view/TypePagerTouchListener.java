/*
 * Forwards every touch on the CropImageTypePagerView to its viewPager, and returns the pager's
 * dispatch result as the touch result.
 */
package zenlabex.vilo.im.ui.cropimage.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * delegate touch event on viewpager to delegate view
 */
class TypePagerTouchListener implements View.OnTouchListener {

    final CropImageTypePagerView pagerView;

    TypePagerTouchListener(CropImageTypePagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return pagerView.viewPager.dispatchTouchEvent(event);
    }
}
