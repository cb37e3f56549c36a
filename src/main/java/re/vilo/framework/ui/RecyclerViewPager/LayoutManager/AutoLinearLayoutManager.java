/*
 * Lets a LinearLayoutManager wrap its content when the RecyclerView's size spec is not exact on
 * both axes. onMeasure walks the items in order and measures each through measureItem, using an
 * unspecified spec along the layout axis. It sums the sizes until the limit is reached, and the
 * first item sets the cross-axis size. childSize is state shared across passes: initChildSizes
 * seeds it, each successful measure overwrites it, and it is reused unchanged when an item can't
 * be measured. When the manager is built from a RecyclerView, each measure pass also switches that
 * view's over-scroll mode depending on whether the content fits.
 */
package re.vilo.framework.ui.RecyclerViewPager.LayoutManager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Recycler;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

import java.lang.reflect.Field;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class AutoLinearLayoutManager extends LinearLayoutManager {

    /**
     * Spec with size 0 and no limit. Children get it along the layout axis so they report their
     * natural size.
     */
    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Shared by all instances. Once the reflective lookup or write fails, the insets-dirty step
     * stays off for the rest of the process.
     */
    private static boolean useInsetsDirtyField = true;
    private static Field insetsDirtyField;

    private final RecyclerView recyclerView;
    /**
     * Last measured item size, with width at index 0 and height at index 1, including margins and
     * decorations. Both zero means it has not been seeded yet.
     */
    private final int[] childSize = new int[2];
    /**
     * When true, onMeasure adds the current childSize for every item without measuring any of
     * them.
     */
    private boolean skipChildMeasure;
    private int defaultChildSize = 100;
    /**
     * Over-scroll mode read at construction. It is never overwritten, so a stored
     * OVER_SCROLL_IF_CONTENT_SCROLLS is re-evaluated on every measure, even after the view's own
     * mode has been switched.
     */
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;
    private final Rect decorationRect = new Rect();

    public AutoLinearLayoutManager(Context context) {
        super(context);
        // Without a RecyclerView reference, onMeasure skips the over-scroll adjustment.
        recyclerView = null;
    }

    public AutoLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public AutoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public AutoLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    @Override
    public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        final boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeighLimit = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        final int unspecified = unspecifiedMeasureSpec();
        // With both axes exact there is nothing to wrap, so the base class does the measuring.
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        final boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;
        // Seeds childSize only while it is still zero. For example, a vertical list 400 wide
        // starts at 400 by 100 until a real item is measured.
        initChildSizes(widthSize, heightSize, vertical);
        recycler.clear();
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();
        int width = 0;
        int height = 0;
        // Vertical example: with AT_MOST 500 and items 120 tall, the sums are 120, 240, 360, 480,
        // 600, and the loop stops at 600. Adding padding of 10+10 gives 620, which is clamped to
        // 500 below.
        for (int i = 0; i < adapterItemCount; i++) {
            if (vertical) {
                if (!skipChildMeasure) {
                    // Positions at or beyond the state's item count are not measured; the previous
                    // childSize is added in their place.
                    if (i < stateItemCount) {
                        measureItem(recycler, i, widthSize, unspecified, childSize);
                    } else {
                        logMeasureFailure(i);
                    }
                }
                height += childSize[1];
                if (i == 0) {
                    // The cross-axis size comes from the first item only.
                    width = childSize[0];
                }
                if (hasHeighLimit && height >= heightSize) {
                    break;
                }
            } else {
                if (!skipChildMeasure) {
                    if (i < stateItemCount) {
                        measureItem(recycler, i, unspecified, heightSize, childSize);
                    } else {
                        logMeasureFailure(i);
                    }
                }
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
                if (hasWidthLimit && width >= widthSize) {
                    break;
                }
            }
        }
        // An exact spec wins. Otherwise padding is added and an AT_MOST limit clamps the total.
        if (exactWidth) {
            width = widthSize;
        } else {
            width += getPaddingLeft() + getPaddingRight();
            if (hasWidthLimit) {
                width = Math.min(width, widthSize);
            }
        }
        if (exactHeight) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hasHeighLimit) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
        if (recyclerView != null) {
            if (overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                // Content fits when there is no limit along the layout axis or the clamped size is
                // below that limit. Over-scrolling is then turned off, and otherwise turned on.
                boolean fit = vertical ? (!hasHeighLimit || height < heightSize) : (!hasWidthLimit || width < widthSize);
                ViewCompat.setOverScrollMode(recyclerView, fit ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            }
        }
    }

    private void logMeasureFailure(int index) {
        if (BaseApplication.debugMode) {
            Logger.catchWarn("LinearLayoutManager", "Can't measure child #" + index
                    + ", previously used dimensions will be reused."
                    + "To remove this message either use #setChildSize() method or don't run RecyclerView animations");
        }
    }

    private void initChildSizes(int width, int height, boolean vertical) {
        if (childSize[0] == 0 && childSize[1] == 0) {
            if (vertical) {
                childSize[0] = width;
                childSize[1] = defaultChildSize;
            } else {
                childSize[0] = defaultChildSize;
                childSize[1] = height;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Changing the orientation clears childSize so that initChildSizes reseeds it for the new
        // axis. childSize is null if this runs from the superclass constructor, before this
        // class's field initializers.
        if (childSize != null && getOrientation() != orientation) {
            childSize[0] = 0;
            childSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    private void measureItem(Recycler recycler, int index, int widthSpec, int heightSpec, int[] result) {
        View child;
        try {
            // If the position can't be fetched, the method returns without touching result, so the
            // caller reuses the earlier size.
            child = recycler.getViewForPosition(index);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;
        // Marks the cached decoration insets as stale, so calculateItemDecorationsForChild queries
        // the ItemDecorations again rather than reusing values from an earlier layout.
        setInsetsDirty(p);
        calculateItemDecorationsForChild(child, decorationRect);
        int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        // The space taken from the parent spec is padding plus margins plus decorations. The
        // canScroll flags tell getChildMeasureSpec which axis scrolls.
        child.measure(
                getChildMeasureSpec(widthSpec, hPadding + hMargin + hDecoration, p.width, canScrollHorizontally()),
                getChildMeasureSpec(heightSpec, vPadding + vMargin + vDecoration, p.height, canScrollVertically()));
        // The stored sizes include decorations and margins, matching what onMeasure sums.
        result[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        result[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
        // Marked stale again so the real layout pass recomputes the insets instead of reusing the
        // ones computed here.
        setInsetsDirty(p);
        recycler.recycleView(child);
    }

    private static void setInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!useInsetsDirtyField) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                // Looks up the private mInsetsDirty field once and caches it in a static for all
                // later calls.
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(lp, true);
        } catch (NoSuchFieldException e) {
            // Either failure turns the step off for good; measuring then continues with whatever
            // insets are cached.
            disableInsetsDirtyFix();
        } catch (IllegalAccessException e) {
            disableInsetsDirtyFix();
        }
    }

    private static void disableInsetsDirtyFix() {
        useInsetsDirtyField = false;
        if (BaseApplication.debugMode) {
            Logger.catchWarn("LinearLayoutManager", "Can't make LayoutParams insets dirty, decorations measurements might be incorrect");
        }
    }

}
