/*
 * Holds one process-wide copy of the group the user entered and answers questions about it. Most
 * checks take the first item that TieDataStore lists under the same group id and read that item's
 * filter type. The status checks search the group's status text for a code. The held group starts
 * as a blank TietieGroup, so these checks reflect a real group only after setGroup has been
 * called.
 */
package caldaren.vilo.im.tietiedatamodule;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;

/**
 * 单例模式
 */
public class TieGroupState {
    private static TieGroupState instance;

    public static TieGroupState getInstance() {
        if (instance == null) {
            instance = new TieGroupState();
        }
        return instance;
    }

    private TieGroupState() {

    }

    /**
     * 当前入口group
     */
    private TietieGroup group = new TietieGroup();

    /**
     * 进入Group的时候设定的包信息
     */
    public void setGroup(TietieGroup targetGroup) {
        // Copies into the held object instead of replacing it, so a reference obtained from
        // getGroup stays current across group changes.
        group.valueDeepCopy(targetGroup);
    }

    public TietieGroup getGroup() {
        return group;
    }

    /***
     * 是否包状态包含 30
     */
    public boolean isGroupStatus30(TietieGroup group) {
        // Checks the group passed in, not the held one, and uses substring matching, so a status
        // such as '30,41' matches.
        if (CaldaRenUtil.isValid(group)
                && CaldaRenUtil.isValid(group.getGroup_status())
                && group.getGroup_status().contains("30")
                ) {
            return true;
        }
        return false;
    }

    /**
     * 是否热门分组
     */
    public boolean isCurrentGroupHot() {
        if (CaldaRenUtil.isValid(getGroup())) {
            // Compares the held group's id with the fixed hot id from TieConstants.
            if (getGroup().getGroup_id() == TieConstants.getHotGroupId()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSpecialGroup() {
        if (CaldaRenUtil.isValid(getGroup())) {
            int groupId = getGroup().getGroup_id();
            // Matches three fixed ids, one of which equals TieConstants.getFilterGroupId().
            if (groupId == 17068
                    || groupId == 17082
                    ||groupId==17092
                    ) {
                return true;
            }
        }
        return false;
    }
    /**
     * 是否1到３的类型
     */
    public boolean isFilterType1to3() {
        if (CaldaRenUtil.isValid(getGroup())) {
            TieTieItem2 item = TieDataStore.getInstance().getFirstItemByGroupId(getGroup().getGroup_id());
            if (CaldaRenUtil.isValid(item)) {
                // Returns false when the group has no listed item; only the first item's type is
                // checked.
                if (item.getItem_filter_filter_type() == 1
                        || item.getItem_filter_filter_type() == 2
                        || item.getItem_filter_filter_type() == 3) {
                    return true;
                }
            }
        }
        return false;
    }
    public boolean isFilterType4to12() {
        if (CaldaRenUtil.isValid(getGroup())) {
            TieTieItem2 item = TieDataStore.getInstance().getFirstItemByGroupId(getGroup().getGroup_id());
            if (CaldaRenUtil.isValid(item)) {
                // Accepts types 1 to 7 and 12, so it overlaps isFilterType1to3; type 8 or 22 gives
                // false.
                if (item.getItem_filter_filter_type() == 4
                        || item.getItem_filter_filter_type() == 5
                        || item.getItem_filter_filter_type() ==12
                        ||item.getItem_filter_filter_type() ==6
                        ||item.getItem_filter_filter_type()==7
                        ||item.getItem_filter_filter_type()==2
                        ||item.getItem_filter_filter_type()==1
                        ||item.getItem_filter_filter_type()==3
                        ) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判定当前包是不是付费分包
     */
    public boolean isGroupStatus40Item() {

        // Returns true only when the status contains 40, a first item exists and that item's type
        // is not 22, 23 or 24; a 40 group with no items returns false.
        if (CaldaRenUtil.isValid(group.getGroup_status())
                && group.getGroup_status().contains("40")) {
            TieTieItem2 item2 = TieDataStore.getInstance().getFirstItemByGroupId(group.getGroup_id());
            if (CaldaRenUtil.isValid(item2)) {
                if (item2.getItem_filter_filter_type() == 22
                        || item2.getItem_filter_filter_type() == 23
                        || item2.getItem_filter_filter_type() == 24
                        ) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 是否免费全部包
     */
    public boolean isGroupStatus41() {
        // Looks only at the status text; no item is consulted.
        if (CaldaRenUtil.isValid(group.getGroup_status())
                && group.getGroup_status().contains("41")) {
            return true;
        }
        return false;
    }

    /**
     * 是做首发还是全部免费分包
     */
    public boolean isFilterType22or23() {
        if (CaldaRenUtil.isValid(group)) {
            TieTieItem2 item2 = TieDataStore.getInstance().getFirstItemByGroupId(group.getGroup_id());
            // Types 22 and 23 give true here, while type 24 is tested separately by
            // isFilterType24.
            if (CaldaRenUtil.isValid(item2)) {
                if (item2.getItem_filter_filter_type() == 22
                        || item2.getItem_filter_filter_type() == 23
                        ) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFilterType24(){
        if (CaldaRenUtil.isValid(group)) {
            TieTieItem2 item2 = TieDataStore.getInstance().getFirstItemByGroupId(group.getGroup_id());
            if (CaldaRenUtil.isValid(item2)) {
                if (item2.getItem_filter_filter_type() == 24) {
                    return true;
                }
            }
        }
        return false;
    }

}
