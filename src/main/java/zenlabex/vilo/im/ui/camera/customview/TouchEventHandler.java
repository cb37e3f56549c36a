package zenlabex.vilo.im.ui.camera.customview;

import android.view.MotionEvent;

/**
 * touch event handler
 *
 */
public interface TouchEventHandler {

    /**
     * return true to consume the event without dispatching it to children
     * return false to dispatch it to children
     * @param event {@link MotionEvent}
     * @return boolean
     */
    boolean dispatchTouch(MotionEvent event);

    /**
     * return true to intercept the event
     * return false to let the layout decide
     * @param event {@link MotionEvent}
     * @return boolean
     */
    boolean interceptTouch(MotionEvent event);

    /**
     * whether the touch event is handled
     * return true if handled, false otherwise
     * @param event {@link MotionEvent}
     * @return boolean
     */
    boolean handleTouch(MotionEvent event);
}
