/*
 * GridLayoutManager whose constructors only forward to the base class. Its one change is that
 * exceptions from the layout pass are printed instead of propagating.
 */
package zenlabex.vilo.im.base.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GridLayoutManagerWrapper extends GridLayoutManager {
  public GridLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public GridLayoutManagerWrapper(Context context, int spanCount) {
    super(context, spanCount);
  }

  public GridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout) {
    super(context, spanCount, orientation, reverseLayout);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Any Exception thrown by the base layout pass is caught and its stack trace printed, so the
    // app keeps running; Errors are not caught.
    try {
      super.onLayoutChildren(recycler, state);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
