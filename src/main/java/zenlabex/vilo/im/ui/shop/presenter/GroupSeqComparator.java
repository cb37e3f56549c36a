/*
 * Orders FilterGroupData entries by groupSeq, highest first; the presenter uses it to sort the
 * group list after each refresh.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import java.util.Comparator;

import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter.FilterGroupData;

class GroupSeqComparator implements Comparator {

    final FilterGroupShopPresenter presenter;

    GroupSeqComparator(FilterGroupShopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        FilterGroupData group1 = (FilterGroupData) o1;
        FilterGroupData group2 = (FilterGroupData) o2;
        return compareGroupSeq(group1, group2);
    }

    public int compareGroupSeq(FilterGroupData group1, FilterGroupData group2) {
        // The subtraction is reversed so larger sequences come first. For seq 5 against seq 9 it
        // returns 9 - 5 = 4, so the group with 9 sorts ahead.
        return group2.groupSeq - group1.groupSeq;
    }
}
