/*
 * Keeps the item pager looping, treating page 0 and the last page as padding around the real
 * pages. A selected page becomes an item index for the presenter and the dots, and when scrolling
 * settles on padding the pager jumps, without animation, to the matching real page.
 */
package zenlabex.vilo.im.ui.shop;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final FilterItemShopFragment fragment;

    PageChangeListener(FilterItemShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // With n = 3, page 1 maps to item 0, page 3 to 2, page 0 to 2 and page 4 to 0; n must be
        // above zero.
        position = (position + fragment.presenter.getItemCount() - 1) % fragment.presenter.getItemCount();
        fragment.presenter.selectItem(position);
        fragment.selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int current = fragment.pager.getCurrentItem();
            // With 3 items and 5 pages, lastDummyItem is 3, so settling on page 0 jumps to 3 and
            // settling on page 4 jumps to 1.
            int lastDummyItem = fragment.pager.getAdapter().getCount() - 2;
            if (current == 0) {
                fragment.pager.setCurrentItem(lastDummyItem, false);
            } else if (current > lastDummyItem) {
                fragment.pager.setCurrentItem(1, false);
            }
        }
    }
}
