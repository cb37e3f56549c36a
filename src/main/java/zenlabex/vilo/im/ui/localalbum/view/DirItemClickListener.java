/*
 * Moves the bound ViewPager to the tapped directory item's page. Tapping the tab that is already
 * selected does nothing. After a move, the indicator's page listener updates the highlight.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import android.view.View;

/**
 * 添加点击事件，居中
 */
class DirItemClickListener implements View.OnClickListener {
    final DirPageIndicator indicator;

    DirItemClickListener(DirPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View view) {

        int index = ((DirItemView) view).getIndex();

        if (index != indicator.selectedIndex) {
            indicator.viewPager.setCurrentItem(index);
        }

    }
}
