/*
 * Turns a RecyclerView into a horizontally paged grid. Initialisation installs an
 * AutoGridLayoutManager, turns off nested scrolling and overscroll, and adds a PageScrollListener
 * that reads and writes the package-visible paging fields here: current page, slide distance,
 * scroll offset, scroll state, page slop and indicator. Every adapter handed in is wrapped through
 * wrapAdapter before it reaches the list, while getAdapter hands back the caller's own adapter.
 * onMeasure refreshes the snap threshold that the listener checks after each drag.
 */
package re.vilo.framework.ui.RecyclerViewPager;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.lang.reflect.Field;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.RecyclerViewPager.LayoutManager.AutoGridLayoutManager;

public class GridPageRecyclerView extends RecyclerView {
    protected String tag = getClass().getSimpleName();

    protected int spanCount = 1;
    protected int itemsPerPage = 3;
    protected int pagePadding = 0;
    private int pageCount = 0;

    /**
     * One-based page index kept by PageScrollListener; the indicator is given this value minus
     * one.
     */
    int currentPage = 1;
    float slideDistance = 0;
    float scrollOffset = 0;
    int scrollState = SCROLL_STATE_IDLE;

    private float flingScale = 0.15f;

    private Context context;
    int pageSlop;
    private PagerAdapterWrapper<?> wrapperAdapter;

    RecyclerViewPageIndicatorView pageIndicator;

    private int noPosition = -1;

    public GridPageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GridPageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs after the field initialisers, so the layout manager is built with spanCount 1.
     */
    private void init(Context context) {
        this.context = context;
        this.setLayoutManager(new AutoGridLayoutManager(this.context, spanCount, HORIZONTAL, false));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(false);
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnScrollListener(new PageScrollListener(this));
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Smallest drag past a page edge that still turns the page: a list 1080 px wide gives 216
        // px.
        pageSlop = getMeasuredWidth() / 5;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapperAdapter = wrapAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        wrapperAdapter = wrapAdapter(adapter);
        super.swapAdapter(wrapperAdapter, removeAndRecycleExistingViews);
    }

    @Override
    public Adapter getAdapter() {
        if (wrapperAdapter != null) {
            return wrapperAdapter.innerAdapter;
        }
        return null;
    }

    /**
     * An adapter that already is a wrapper is used as it is, so passing getWrapperAdapter back in
     * never nests wrappers. Subclasses override this to choose their own wrapper type.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    protected PagerAdapterWrapper wrapAdapter(Adapter adapter) {

        return (adapter instanceof PagerAdapterWrapper ? (PagerAdapterWrapper) adapter : new PagerAdapterWrapper<>(this, adapter));
    }


    public PagerAdapterWrapper getWrapperAdapter() {
        return wrapperAdapter;
    }


    /**
     * Both velocities are scaled by flingScale, so a fling of 2000 px/s is passed on as 300.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Make the fling less sensitive

        return super.fling((int) (velocityX * flingScale), (int) (velocityY * flingScale));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Logger.catchVerbose(tag, "onRestoreInstanceState");

        // Reaches by reflection into the saved layout state and moves the anchor to a whole item.
        // A positive offset moves the anchor one item back, a negative one moves it one item
        // forward, and the offset is then zeroed. Any failure, such as a state class without these
        // fields, is printed, and the state is restored as it stands.
        try {
            Field layoutStateField = state.getClass().getDeclaredField("mLayoutState");
            layoutStateField.setAccessible(true);
            Object mLayoutState = layoutStateField.get(state);

            Field anchorOffsetField = mLayoutState.getClass().getDeclaredField("mAnchorOffset");
            Field anchorPositionField = mLayoutState.getClass().getDeclaredField("mAnchorPosition");
            anchorPositionField.setAccessible(true);
            anchorOffsetField.setAccessible(true);

            if (anchorOffsetField.getInt(mLayoutState) > 0) {
                anchorPositionField.set(mLayoutState, anchorPositionField.getInt(mLayoutState) - 1);

            } else if (anchorOffsetField.getInt(mLayoutState) < 0) {
                anchorPositionField.set(mLayoutState, anchorPositionField.getInt(mLayoutState) + 1);
            }
            anchorOffsetField.setInt(mLayoutState, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onRestoreInstanceState(state);
    }


    public int getCurrentPosition() {
        int currentPosition;

        // The scroll axis of the layout manager decides which center test is used.
        if (getLayoutManager().canScrollHorizontally()) {
            currentPosition = ChildPositionUtils.findCenterPositionX(this);
        } else {
            currentPosition = ChildPositionUtils.findCenterPositionY(this);
        }

        // A negative position from the child lookup is reported as noPosition, which is -1.
        if (currentPosition < 0) {
            return noPosition;
        }
        return currentPosition;
    }


}
