/*
 * Handles a tap on a group tag: the tapped view's tag holds the group, whose id is stored on the
 * fragment before the pager moves to that group's page.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

class GroupTagClickListener implements View.OnClickListener {

  final EditMuglifeFragment fragment;

  GroupTagClickListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    TietieGroup groupInfo = (TietieGroup) v.getTag();
    if (groupInfo == null) {
      return;
    }
    fragment.groupId = groupInfo.getGroup_id();

    int index = fragment.groupView.indexOfGroup(groupInfo);
    // A negative index, or one at or past the adapter's count, leaves the pager where it is,
    // although groupId has already changed.
    if (index >= 0 && index < fragment.filterAdapter.getCount()) {
      fragment.filterViewPager.setCurrentItem(index);
    }
  }
}
