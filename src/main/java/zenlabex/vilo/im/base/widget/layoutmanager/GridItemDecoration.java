/*
 * Splits a one-dp gap, rounded to whole pixels, between the left and right offsets of each column,
 * so each cell gives up about the same width. Every row but the first also gets the gap above it.
 */
package zenlabex.vilo.im.base.widget.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-dp gap between the cells of a grid, none at its outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = Math.round(view.getResources().getDisplayMetrics().density);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position and gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Example: gap 3, span 3 gives left/right of 0/2, 1/1 and 2/0, so each pair of
        // neighbouring edges adds up to 3.
        outRect.left = column * gap / spanCount;
        outRect.right = gap - (column + 1) * gap / spanCount;
        if (position >= spanCount) {
            outRect.top = gap;
        }
    }
}
