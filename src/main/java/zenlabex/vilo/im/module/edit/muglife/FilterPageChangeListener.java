/*
 * Keeps the filter pager and the group strip in step: when a page is selected, the strip scrolls
 * to that group, and every filter page the pager holds is told the strip's selected position.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.support.v4.view.ViewPager;

import zenlabex.vilo.im.module.edit.widget.editfilter.EditFilterView;

class FilterPageChangeListener implements ViewPager.OnPageChangeListener {

  final EditMuglifeFragment fragment;

  FilterPageChangeListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageSelected(int position) {
    fragment.groupView.scrollToGroup(position);
    // The index passed on is the group view's selected position, read after the scroll, not the
    // page position itself.
    final int index = fragment.groupView.getSelectedPosition();
    // Only pages the pager currently holds as child views are reached, so pages not yet created
    // get no update here.
    for (int i = 0; i < fragment.filterViewPager.getChildCount(); i++) {
      EditFilterView filterView = (EditFilterView) fragment.filterViewPager.getChildAt(i);
      if (filterView != null) {
        filterView.onItemIndexChanged(index);
      }
    }
  }
}
