/*
 * Orders home groups for sorting: higher group_seq comes first, and groups with equal group_seq
 * fall back to ascending group_id.
 */
package zenlabex.vilo.im.ui.home;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.Comparator;

/**
 * 排序器
 */
class GroupComparator implements Comparator {
    final HomeDataSource owner;

    GroupComparator(HomeDataSource owner) {
        this.owner = owner;
    }

    @Override public int compare(Object o1, Object o2) {
        return compareGroup((TietieGroup) o1, (TietieGroup) o2);
    }

    public int compareGroup(TietieGroup o1, TietieGroup o2) {
        // Example: seq 5 sorts before seq 3; with equal seq, id 2 sorts before id 7.
        if (o2.getGroup_seq() == o1.getGroup_seq()) {
            return o1.getGroup_id() - o2.getGroup_id();
        } else {
            return o2.getGroup_seq() - o1.getGroup_seq();
        }
    }
}
