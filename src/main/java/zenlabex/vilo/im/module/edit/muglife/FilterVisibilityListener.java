/*
 * Turns auto-scroll off on every filter page the pager currently holds while the save-state panel
 * is showing, and turns it back on once the panel is hidden.
 */
package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.module.edit.widget.SaveStateListener;

import zenlabex.vilo.im.module.edit.widget.editfilter.EditFilterView;

class FilterVisibilityListener implements SaveStateListener {

  final EditMuglifeFragment fragment;

  FilterVisibilityListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onShowing() {
    // The child count is read once, so each callback covers exactly the pages present when it
    // starts.
    int childCount = fragment.filterViewPager.getChildCount();
    for (int i = 0; i < childCount; i++) {
      EditFilterView result = (EditFilterView) fragment.filterViewPager.getChildAt(i);
      if (result != null) {
        result.setAutoScroll(false);
      }
    }
  }

  @Override
  public void onHidden() {
    int childCount = fragment.filterViewPager.getChildCount();
    for (int i = 0; i < childCount; i++) {
      EditFilterView result = (EditFilterView) fragment.filterViewPager.getChildAt(i);
      if (result != null) {
        result.setAutoScroll(true);
      }
    }
  }

  /**
   * Nothing happens during hiding, so auto-scroll stays off until onHidden runs.
   */
  @Override
  public void onHiding() {

  }
}
