/*
 * Keeps the group tabs and the pages in step with the pager. When a page is selected, the tabs
 * scroll to that position, and each page view currently attached to the pager receives the
 * selected group id. Scroll offsets and scroll-state changes are ignored.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import android.support.v4.view.ViewPager;

import zenlabex.vilo.im.module.edit.widget.editfilter.EditFilterView;

class FilterPageChangeListener implements ViewPager.OnPageChangeListener {
    final EditMagicSkyFragment fragment;

    FilterPageChangeListener(EditMagicSkyFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.groupView.scrollToGroup(position);
        int groupId = fragment.groupView.getSelectedGroupId();

        // Only the pager's current children are updated, and ViewPager keeps only the pages near
        // the current one as children. The cast expects every child to be an EditFilterView.
        for (int i = 0; i < fragment.filterPager.getChildCount(); i++) {
            EditFilterView pageView = (EditFilterView) fragment.filterPager.getChildAt(i);
            if (pageView != null) {
                pageView.setGroupId(groupId);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
