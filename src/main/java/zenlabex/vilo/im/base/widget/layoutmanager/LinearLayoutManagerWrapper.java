package zenlabex.vilo.im.base.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout manager whose scrolling can be switched off (while an item is held) and that
 * logs a failed layout pass instead of crashing.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * This is read on every scroll query, so a change applies from the next gesture.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // While disabled, neither direction scrolls, whatever the orientation.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the layout pass is printed and dropped instead of reaching the
        // caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
