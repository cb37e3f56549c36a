/*
 * Item decoration that sets only the left offset of every word card, using the padding fixed at
 * construction; the other offsets are not touched here.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WordCardItemDecoration extends RecyclerView.ItemDecoration {

    // 自定义的间隔
    private int padding;

    /** parent */
    final EditWordCardTabView wordCardTab;

    WordCardItemDecoration(EditWordCardTabView wordCardTab, int padding) {
        this.wordCardTab = wordCardTab;
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = padding;
    }
}
