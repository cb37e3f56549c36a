/*
 * Handles a click on a tab item by moving the indicator's ViewPager to the matching page. If that
 * page was already the current one, it also passes the tab position to the reselect listener.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View view) {
        TabItemView tabItemView = (TabItemView) view;
        final int oldSelected = indicator.viewPager.getCurrentItem();
        int position = tabItemView.getPosition();
        // Pager items are one ahead of tab positions, so tab 0 selects page 1.
        indicator.viewPager.setCurrentItem(position + 1);

        // The old pager index is compared with the tab's pager index, which is position + 1.
        if (oldSelected == position + 1 && indicator.tabReselectedListener != null) {
            indicator.tabReselectedListener.onTabReselected(position);
        }
    }
}
