/*
 * Feeds every touch on the timeline to its GestureDetector and returns false, so the view's own
 * touch handling still gets the event.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.view.MotionEvent;
import android.view.View;

class TimelineTouchListener implements View.OnTouchListener {

    private final EditTimelineLayout timelineLayout;

    TimelineTouchListener(EditTimelineLayout timelineLayout) {
        this.timelineLayout = timelineLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        timelineLayout.gestureDetector.onTouchEvent(event);
        return false;
    }
}
