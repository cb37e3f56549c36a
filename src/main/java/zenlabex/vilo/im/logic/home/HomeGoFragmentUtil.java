/*
 * Routes taps on home configuration entries and reports their exposure and clicks. Each public
 * entry point parses the entry's URL into an int array and needs at least three values: index 0
 * picks the action, index 1 a group id, and index 2 an item or sticker id. Actions 0 and 1 look
 * the group up in TieDataStore, put reminder and item ids into a Bundle, and go through openGroup.
 * openGroup sets TieGroupState, reports, updates the watched record and navigates. Action 2 opens
 * the entry's URL in a web view.
 */
package zenlabex.vilo.im.logic.home;

import android.os.Bundle;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.filter.ReminderManager;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.logic.effects.UpdateRemindController;
import zenlabex.vilo.im.logic.startguide.StartGuideState;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import java.util.ArrayList;

public class HomeGoFragmentUtil {
    
    private static String TAG = "HomeGoFragmentUtil";
    /**
     * Becomes true on the first openGroup call that passes its null checks; nothing in this class
     * resets it.
     */
    public static boolean jumped = false;

    /**
     * 解析配置中的跳转路径 <br/>
     */
    public static void openFromConfig(HomeConfigInfo homeConfigInfo) {
        if (homeConfigInfo == null) {
            return;
        }
        // Example: a parsed array {0, 7, 3} selects action 0, group 7 and item 3. Arrays shorter
        // than three values are ignored, even for action 2, which uses only the URL.
        int[] parseUrl = homeConfigInfo.parseUrl();
        int length = parseUrl.length;
        if (length < 3) {
            return;
        }
        // Reminder ids are attached as RED_DOT_LIST only when CaldaRenUtil.isValid accepts the
        // list.
        ArrayList<Integer> red = ReminderManager.getInstance().getItemIds(homeConfigInfo.getStickerType());
        TietieGroup tietieGroup = null;
        Bundle args = new Bundle();
        switch (parseUrl[0]) {
            case 0:
                // The page index is set before the group lookup, so it stays set even when the
                // group is missing and the method returns.
                StartGuideState.getInstance().setPageIndex(parseUrl[2]);
                tietieGroup = TieDataStore.getInstance().getGroup(parseUrl[1]);
                if (tietieGroup == null) {
                    return;
                }
                if (CaldaRenUtil.isValid(red)) {
                    args.putIntegerArrayList("RED_DOT_LIST", red);
                }
                args.putInt("group_id", tietieGroup.getGroup_id());
                args.putInt("tietie_item_id", parseUrl[2]);
                openGroup(tietieGroup, args);
                // Reminders for this sticker type are cleared only after openGroup returns, and
                // not when the group lookup fails.
                ReminderManager.getInstance().removeGroup(homeConfigInfo.getStickerType());
                break;
            case 1:
                tietieGroup = TieDataStore.getInstance().getGroup(parseUrl[1]);
                if (tietieGroup == null) {
                    return;
                }
                if (CaldaRenUtil.isValid(red)) {
                    args.putIntegerArrayList("RED_DOT_LIST", red);
                }
                args.putInt("group_id", tietieGroup.getGroup_id());
                openGroup(tietieGroup, args);
                ReminderManager.getInstance().removeGroup(homeConfigInfo.getStickerType());
                break;
            case 2:
                NavigationManager.getInstance().showAdWebView(homeConfigInfo.getUrl(), -1);
                break;
            default:
                break;
        }
    }

    /**
     * A null group or bundle skips every side effect, including setting jumped and updating
     * TieGroupState.
     */
    public static void openGroup(TietieGroup group, Bundle bundle) {
        if (group == null) {
            return;
        }
        if (bundle == null) {
            return;
        }
        jumped = true;
        // 设置tiedata
        TieGroupState.getInstance().setGroup(group);
        YoyoStatisticsAgent.reportWithPairs(22801, "group", "" + group.getGroup_id());
        UpdateRemindController.getInstance().markGroupWatched(1);

        // Navigation needs a non-null status string. A status containing "40" or "41" opens the
        // page with page_state 1, and any other status with page_state 2. A null status ends the
        // call after state, reporting and the watched update are already done.
        if (group.getGroup_status() != null) {
            if (group.getGroup_status().contains("40") || group.getGroup_status().contains("41")) {
                bundle.putInt("page_state", 1);
                NavigationManager.getInstance().showTakeZenlabex(bundle);
            } else {
                bundle.putInt("page_state", 2);
                NavigationManager.getInstance().showTakeZenlabex(bundle);
                
            }
        }
    }

    /**
     * 上报顶部图标曝光次数 <br/>
     */
    public static void reportExposure(HomeConfigInfo homeConfigInfo, String type) {
        // Cases 0 and 1 send the same event with the same fields, so the report does not tell the
        // two actions apart. Action 2 and any other value send nothing.
        if (homeConfigInfo == null) {
            return;
        }
        int[] parseUrl = homeConfigInfo.parseUrl();
        int length = parseUrl.length;
        if (length < 3) {
            return;
        }
        switch (parseUrl[0]) {
            case 0:
                YoyoStatisticsAgent.reportWithPairs(22200, "method", type, "stickerid", "" + parseUrl[2], "group", "" + parseUrl[1]);

                break;
            case 1:
                YoyoStatisticsAgent.reportWithPairs(22200, "method", type, "stickerid", "" + parseUrl[2], "group", "" + parseUrl[1]);

                break;
            default:
                break;
        }
    }

    /**
     * 上报顶部图标点击次数 <br/>
     */
    public static void reportClick(HomeConfigInfo homeConfigInfo, String area) {
        // Same parsing and guards as reportExposure, with the click area in place of the exposure
        // method.
        if (homeConfigInfo == null) {
            return;
        }
        int[] parseUrl = homeConfigInfo.parseUrl();
        int length = parseUrl.length;
        if (length < 3) {
            return;
        }
        switch (parseUrl[0]) {
            case 0:
                YoyoStatisticsAgent.reportWithPairs(22201, "click_area", area, "stickerid", "" + parseUrl[2], "group", "" + parseUrl[1]);

                break;
            case 1:
                YoyoStatisticsAgent.reportWithPairs(22201, "click_area", area, "stickerid", "" + parseUrl[2], "group", "" + parseUrl[1]);

                break;
            default:
                break;
        }
    }
}
