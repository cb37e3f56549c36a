/*
 * Snaps a horizontal RecyclerView so one item sits at the center, page by page. After a fling,
 * findTargetSnapPosition turns the fling velocity into a jump of whole items, using the average
 * visible item width, and caps the jump at the number of current-item widths that fit in the view.
 * createSnapScroller supplies a CenterSmoothScroller, which reads recyclerView and calls
 * calculateDistanceToFinalSnap to center the target. attachToRecyclerView must run first so that
 * recyclerView is set before any scroller is made.
 */
package zenlabex.vilo.im.ui.home.view;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * 和viewpager一样的snap工具
 */
public class CenterSnapHelper extends SnapHelper {

    /**
     * Built lazily from the first layout manager passed in and reused for every later call.
     */
    private OrientationHelper orientationHelper;
    /**
     * Package-visible so CenterSmoothScroller can reach the layout manager and the context.
     */
    RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Stored before delegating, so createSnapScroller and CenterSmoothScroller can use it.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only the x distance is ever written; out[1] keeps its default 0, so the y distance is
        // always 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // The child's center includes decorations; e.g. start 100 and width 300 give 250.
        final int childCenter = helper.getDecoratedStart(targetView) +
                (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        // With clipToPadding, the center is the middle of the padded area, e.g. padding 20 and
        // space 1040 give 540; otherwise it is half the end edge. A positive result means the
        // child lies past the center.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    @Override
    @Nullable
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Layout managers that cannot report a scroll direction get no scroller.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new CenterSmoothScroller(this, recyclerView.getContext());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Each bail-out below returns NO_POSITION, so no fling target is chosen.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;

        // The vector toward the last item gives the layout direction; a negative x flips the sign
        // of the jump further down.
        final PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        int vDeltaJump = 0;

        // Caps the jump at the number of current-item widths that fit in the layout width; e.g.
        // width 1080 and item 300 give 3.
        final int maxPagesToCover = layoutManager.getWidth() / getHorizontalHelper(layoutManager).getDecoratedMeasurement(currentView);
        if (layoutManager.canScrollHorizontally()) {
            // velocityY is passed as 0, so only horizontal velocity counts.
            vDeltaJump = calculatePageDelta(layoutManager, getHorizontalHelper(layoutManager),
                    velocityX, 0);
            if (vectorForEnd.x < 0) {
                vDeltaJump = -vDeltaJump;
            }
        }
        // A fling too weak to cover one average item width gives no target.
        if (vDeltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        // The jump is clamped first, e.g. 5 with a cap of 3 becomes 3. The target is then clamped
        // to 0..itemCount-1; e.g. position 8 + 3 with 10 items gives 9.
        if (vDeltaJump > maxPagesToCover) {
            vDeltaJump = maxPagesToCover;
        }
        if (vDeltaJump < -maxPagesToCover) {
            vDeltaJump = -maxPagesToCover;
        }
        int vTargetPos = currentPosition + vDeltaJump;
        if (vTargetPos < 0) {
            vTargetPos = 0;
        }
        if (vTargetPos >= itemCount) {
            vTargetPos = itemCount - 1;
        }
        return vTargetPos;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The snap view is the child whose center is nearest the container center, measured with
        // the horizontal helper.
        return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
        } else {
            center = orientationHelper.getEnd() / 2;
        }
        // Strict less-than below keeps the earlier child when two are equally close.
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = orientationHelper.getDecoratedStart(child) +
                    (orientationHelper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private int calculatePageDelta(RecyclerView.LayoutManager layoutManager, OrientationHelper helper,
                                   int velocityX, int velocityY) {
        // calculateScrollDistance estimates the fling distance in pixels. Dividing by the average
        // width and rounding toward zero gives whole items; e.g. 950 px with 300 px items gives 3,
        // and -950 gives -3.
        final int[] deltas = calculateScrollDistance(velocityX, velocityY);
        float deltaJumps;

        final float averageElementWidth = computeAverageItemSize(layoutManager, helper);
        // A non-positive average width means no jump.
        if (averageElementWidth <= 0) {
            return 0;
        }

        if (deltas[0] > 0) {
            deltaJumps = (int) Math.floor(deltas[0] / averageElementWidth);
        } else {
            deltaJumps = (int) Math.ceil(deltas[0] / averageElementWidth);
        }
        return (int) deltaJumps;
    }

    private float computeAverageItemSize(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        final int childCount = layoutManager.getChildCount();
        // Returning 1 on these fallbacks keeps the caller's division defined.
        if (childCount == 0) {
            return 1.f;
        }

        View anyFrontView = null;
        // Finds the lowest and highest adapter positions among attached children, skipping
        // children that report NO_POSITION.
        int anyFrontPosition = Integer.MAX_VALUE;
        View anyLastView = null;
        int anyLastPosition = Integer.MIN_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int position = layoutManager.getPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                if (position < anyFrontPosition) {
                    anyFrontPosition = position;
                    anyFrontView = child;
                }
                if (position > anyLastPosition) {
                    anyLastPosition = position;
                    anyLastView = child;
                }
            }
        }

        if (anyFrontView == null || anyLastView == null) {
            return 1.f;
        }

        // The span runs from the earlier start to the later end and is divided by the number of
        // positions covered; e.g. positions 4 to 6 spanning 0..900 px give 300.
        final int start = Math.min(helper.getDecoratedStart(anyFrontView),
                helper.getDecoratedStart(anyLastView));
        final int end = Math.max(helper.getDecoratedEnd(anyFrontView),
                helper.getDecoratedEnd(anyLastView));
        final int avStartJump = end - start;
        // A zero span returns 1 rather than 0.
        if (avStartJump == 0) {
            return 1f;
        }

        return 1f * avStartJump / (anyLastPosition - anyFrontPosition + 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Later calls with a different layout manager still get this cached helper.
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }
}
