package re.vilo.framework.ui;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drags the slide view of a VSlidingPaneLayout up and down between open (top 0) and closed (top
 * at the layout's height), and tells the pane's listener when it settles.
 */
class DragCallback extends ViewDragHelper.Callback {
    final VSlidingPaneLayout layout;

    DragCallback(VSlidingPaneLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // Only the slide view can be captured; drags on any other child are ignored.
        return child == layout.slideView;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return layout.getHeight();
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // Keeps the top between 0 (open) and the layout height (closed), e.g. 0..1920 in a 1920 px
        // layout.
        return Math.max(0, Math.min(top, layout.getHeight()));
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // Returning the current left pins the view horizontally.
        return child.getLeft();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        layout.updateSlideOffset(changedView, top);
        layout.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        // A fast downward fling, or a release below half way, closes the pane.
        boolean close = yvel > layout.dragHelper.getMinVelocity()
                || (yvel >= 0 && releasedChild.getTop() > layout.getHeight() / 2);
        int top = close ? layout.getHeight() : 0;
        // The state is set at release, before settling, so that onViewDragStateChanged can read
        // the final state once the view is idle.
        layout.slideState = close ? VSlidingPaneLayout.SlideState.CLOSED : VSlidingPaneLayout.SlideState.OPENED;
        layout.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
        layout.invalidate();
    }

    @Override
    public void onViewDragStateChanged(int state) {
        // Only the idle state, after a settle ends, reports open or closed.
        if (state != ViewDragHelper.STATE_IDLE || layout.panelListener == null) {
            return;
        }
        if (layout.slideState == VSlidingPaneLayout.SlideState.CLOSED) {
            layout.panelListener.onPanelClosed(layout.slideView);
        } else {
            layout.panelListener.onPanelOpened(layout.slideView);
        }
    }
}
