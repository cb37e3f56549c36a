/*
 * RelativeLayout that offers each touch stage to a TouchEventHandler before its own handling.
 * dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent each ask the handler first. They fall
 * back to RelativeLayout when no handler is set or it returns false.
 */
package zenlabex.vilo.im.ui.camera.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Touch layout
 *
 */
public class TakeZenlabexWholeTouchLayout extends RelativeLayout {

    /**
     * Null by default, which leaves all touch handling to RelativeLayout.
     */
    private TouchEventHandler touchListener;

    public TakeZenlabexWholeTouchLayout(Context context) {
        super(context);
    }

    public TakeZenlabexWholeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakeZenlabexWholeTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchListener(TouchEventHandler touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true here stops the event before interception, children and onTouchEvent.
        if (touchListener != null && touchListener.dispatchTouch(ev))
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the handler intercepts, later events of the gesture go to onTouchEvent instead of
        // the children.
        if (touchListener != null && touchListener.interceptTouch(ev))
            return true;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.handleTouch(event))
            return true;
        else
            return super.onTouchEvent(event);
    }

}
