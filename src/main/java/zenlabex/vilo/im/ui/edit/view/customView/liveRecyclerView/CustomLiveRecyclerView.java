/*
 * A horizontal RecyclerView whose scrolling is driven by a SplineFlinger. Each computeScroll pass
 * asks the flinger for its next absolute x. That x is turned into a relative scrollBy, because
 * RecyclerView moves by deltas.
 */
package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomLiveRecyclerView extends RecyclerView {

	/**
	 * RecyclerView requires a LayoutManager be set, so create and
	 * assign one that supports a Horizontal scrolling list
	 */
	private LinearLayoutManager layoutManager;

	    private SplineFlinger flinger;

	    public CustomLiveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init(context);
	    }

	    public CustomLiveRecyclerView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context);
	    }

	    public CustomLiveRecyclerView(Context context) {
	        super(context);
	        init(context);
	    }

	    private void init(Context context) {
	        flinger = new SplineFlinger(context);
	        // Any layout manager set later replaces this one, as NPALiveView does with its own
	        // horizontal manager.
	        layoutManager = new LinearLayoutManager(context);
	        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	        this.setLayoutManager(layoutManager);
	    }

	    @Override
	    public void computeScroll() {
	        // While the flinger reports a new offset, the list scrolls to it and invalidates, so
	        // computeScroll runs again on the next frame.
	        if (flinger.computeOffset()) {
	            scrollTo(flinger.getCurrX(), getScrollY());
	            invalidate();
	        }
	        super.computeScroll();
	    }

	    @Override
	    public void scrollTo(int x, int y) {
	        // Turns the absolute target into a delta: target 300 with current offset 120 scrolls
	        // by 180. The y argument is ignored.
	        super.scrollBy(x - getHorizontalOffset(), 0);
	    }

	    public int getHorizontalOffset() {
	        return computeHorizontalScrollOffset();
	    }
}
