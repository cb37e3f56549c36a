package zenlabex.vilo.im.module.base;

import caldaren.vilo.im.tietiedatamodule.TieConstants;

/**
 * Checks on the group id that a filter strip shows: the special groups (the ids that
 * TieGroupState.isSpecialGroup names) let every item be adjusted.
 */
public class TietieChecker {

    public static boolean isGroupPaused(int groupId) {
        // The fixed ids are compared directly.
        return groupId == 17068;
    }

    public static boolean isGroupActive(int groupId) {
        return groupId == 17082;
    }

    public static boolean isFilterGroup(int groupId) {
        // The filter group id is read on every call, so it follows TieConstants.
        return groupId == TieConstants.getFilterGroupId();
    }
}
