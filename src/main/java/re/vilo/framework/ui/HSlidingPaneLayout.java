/*
 * Stacks every visible child over the full bounds and lets one chosen child be dragged sideways
 * with a ViewDragHelper. The drag can start from the tracked edge or on the slide view itself.
 * Touches reach the helper only while a slide view is set and sliding is enabled. The callback
 * keeps the drag on the side the direction picks, reports an offset from 1 down to 0, and on
 * release settles the view at left 0 or a full width away. computeScroll drives that settle frame
 * by frame. When the helper goes idle, the shared closing flag decides whether the listener hears
 * closed or opened.
 */
package re.vilo.framework.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal pane: the slide view can be dragged sideways off the screen, which closes the pane.
 * Direction 0 slides to the right, 1 to the left. Every visible child covers the full bounds.
 */
public class HSlidingPaneLayout extends ViewGroup {
    private View slideView;
    private ViewDragHelper dragHelper;
    private PanelSlideListener panelListener;
    private boolean slidingEnabled = true;
    /**
     * Only 0 means a rightward slide; every other value is treated as leftward by closedLeft and
     * the clamp.
     */
    private int slideDirection = 0;
    /**
     * Set by closePane, cleared by resetPane and recomputed on each release, then read once the
     * helper is idle to pick the callback.
     */
    private boolean closing;

    public HSlidingPaneLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1.0f, new HorizontalDragCallback());
        // The fling threshold is 800 dp per second turned into pixels, so at density 2.0 it is
        // 1600 px/s; onViewReleased compares the release speed with it.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 800.0f);
        // The left edge matches the default direction 0; setSlideDirection keeps the two in step.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSlideView(View view) {
        slideView = view;
    }

    public void setPanelListener(PanelSlideListener listener) {
        panelListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setSlideDirection(int direction) {
        slideDirection = direction;
        // A rightward slide starts from the left edge and a leftward one from the right edge.
        dragHelper.setEdgeTrackingEnabled(direction == 0 ? ViewDragHelper.EDGE_LEFT : ViewDragHelper.EDGE_RIGHT);
    }

    /**
     * Puts the slide view back in place, fully open, stopping any slide.
     */
    public void resetPane() {
        // Cleared before the abort, so an idle state reached from here counts as opened.
        closing = false;
        dragHelper.abort();
        if (slideView != null) {
            // Moves the view by minus its current left, so a view at left 300 is shifted by -300
            // and ends at 0.
            slideView.offsetLeftAndRight(-slideView.getLeft());
        }
    }

    /**
     * Slides the view off the screen; the listener hears onPanelClosed when it has gone.
     */
    public void closePane() {
        if (slideView == null) {
            return;
        }
        // Must be set before the slide starts, so the idle callback at its end reports closed.
        closing = true;
        // A true result means the view still has to move, and invalidation then keeps
        // computeScroll stepping it.
        if (dragHelper.smoothSlideViewTo(slideView, closedLeft(), slideView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (panelListener != null) {
            panelListener.onPanelClosed(slideView);
        }
    }

    private int closedLeft() {
        // The closed position is a full width off screen: with width 1080 it is 1080 for direction
        // 0 and -1080 otherwise.
        return slideDirection == 0 ? getWidth() : -getWidth();
    }

    private boolean canSlide() {
        return slideView != null && slidingEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored, and the given sizes are taken as they are.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                // The slide view keeps its current left, so a layout pass does not undo a drag or
                // settle offset; all other children are pinned at 0.
                int left = child == slideView ? child.getLeft() : 0;
                // Each child gets the full width and height, whatever its measured size.
                child.layout(left, 0, left + getWidth(), getHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canSlide()) {
            return super.onInterceptTouchEvent(event);
        }
        // The helper decides whether a drag has begun; otherwise normal dispatch goes on.
        return dragHelper.shouldInterceptTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returns true so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Steps the settle animation and asks for another frame while it has not reached its
        // target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Drags the slide view sideways in the pane's direction; offset 1 is in place, 0 gone.
     */
    private class HorizontalDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == slideView && canSlide();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (canSlide()) {
                // An edge drag captures the slide view wherever the touch began.
                dragHelper.captureChildView(slideView, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The full width is the range of motion given to the helper.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With width 1000 and direction 0, a left of -50 becomes 0 and 1200 becomes 1000;
            // otherwise the range is -1000 to 0.
            return slideDirection == 0 ? Math.max(0, Math.min(left, getWidth())) : Math.max(-getWidth(), Math.min(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Vertical movement is locked to the current top.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (panelListener != null && getWidth() > 0) {
                // The offset is 1 minus the distance moved over the width: width 1000 and left 250
                // give 0.75. The width check avoids dividing by zero.
                panelListener.onPanelSlide(changedView, 1.0f - Math.abs(left) / (float) getWidth());
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // The sign is turned so that positive always means toward the closed side.
            float velocity = slideDirection == 0 ? xvel : -xvel;
            // The view closes on a fling faster than the minimum, or when it is not moving back
            // and is more than half off screen. With width 1000 and no speed, left 600 closes and
            // 400 reopens; any backward speed reopens.
            closing = velocity > dragHelper.getMinVelocity()
                    || (velocity >= 0 && Math.abs(releasedChild.getLeft()) > getWidth() / 2);
            dragHelper.settleCapturedViewAt(closing ? closedLeft() : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only the idle state matters, and only with a listener.
            if (state != ViewDragHelper.STATE_IDLE || panelListener == null) {
                return;
            }
            if (closing) {
                panelListener.onPanelClosed(slideView);
            } else {
                panelListener.onPanelOpened(slideView);
            }
        }
    }
}
