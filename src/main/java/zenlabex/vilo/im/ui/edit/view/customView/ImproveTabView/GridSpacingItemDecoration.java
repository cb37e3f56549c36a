/*
 * Adds fixed gaps around each item in a RecyclerView: horizontalSpacing on both the left and the
 * right, and verticalSpacing below.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(int hSpacing, int vSpacing) {
        horizontalSpacing = hSpacing;
        verticalSpacing = vSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The top is not set here, so items get no gap above them; two items side by side end up 2
        // × horizontalSpacing apart.
        outRect.bottom = verticalSpacing;
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
    }
}
