/*
 * Forwards every touch on the attached view to the owning TakeTypePagerView's typePager, and
 * returns whatever the pager's dispatch returns as the touch result.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.view.MotionEvent;
import android.view.View;

/**
 * delegate touch event to typepager
 */
class TakeTypePagerTouchListener implements View.OnTouchListener {

    final TakeTypePagerView pagerView;

    TakeTypePagerTouchListener(TakeTypePagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return pagerView.typePager.dispatchTouchEvent(event);
    }
}
