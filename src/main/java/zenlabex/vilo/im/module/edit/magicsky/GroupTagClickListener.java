/*
 * Click on a group tab. The view's tag must be a TietieGroup: its id becomes the fragment's
 * groupId, and the pager moves to that group's page. A null tag is ignored, and an index below 0
 * or at or above the adapter's count leaves the page unchanged.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

class GroupTagClickListener implements View.OnClickListener {
    final EditMagicSkyFragment fragment;

    GroupTagClickListener(EditMagicSkyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TietieGroup group = (TietieGroup) v.getTag();
        if (group == null) return;
        fragment.groupId = group.getGroup_id();
        int pos = fragment.groupView.indexOfGroup(group);
        if (pos >= 0 && pos < fragment.filterAdapter.getCount()) {
            fragment.filterPager.setCurrentItem(pos);
        }
    }
}
