/*
 * Tracks which sticker groups have updates and which of those the user has seen. Both records are
 * stored as comma-separated "id:version," strings under the preference keys "update_remind_all"
 * and "update_had_watched". The singleton loads both keys into its fields on first use.
 * addUpdateGroups merges incoming groups into the all-updates record and prunes the watched
 * record. markGroupWatched adds one group, found by id, to the watched record. Both public methods
 * reread the preferences and save their result back, so the stored strings, not the fields, are
 * what later calls see.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.StringUtils;

/*
 * 控制tiedata更新时小红点的显示与消失，
 * 记录以 "group_id:group_version," 的格式存在sp中
 */

public class UpdateRemindController {

    /**
     * Double-checked locking; volatile makes the fully constructed instance, including the fields
     * filled by loadGroupsFromSp, visible to other threads once it is published.
     */
    private static volatile UpdateRemindController instance;
    /**
     * In-memory copy of the all-updates record; addUpdateGroups appends to it without duplicates,
     * but it saves from a freshly loaded set instead.
     */
    private List<TietieGroup> remindAllGroups = new ArrayList<>();
    /**
     * In-memory copy of the watched record; markGroupWatched adds to it alongside the stored set.
     */
    private Set<TietieGroup> watchedGroups = new HashSet<>();


    private UpdateRemindController() {
        this.loadGroupsFromSp();
    }

    public static UpdateRemindController getInstance() {
        if (instance == null) {
            synchronized (UpdateRemindController.class) {
                if (instance == null) {
                    instance = new UpdateRemindController();
                }
            }
        }
        return instance;
    }

    /**
     * 从sp加载所有的group
     *
     */
    private void loadGroupsFromSp() {
        remindAllGroups = loadGroupList("update_remind_all");
        watchedGroups = loadGroupSet("update_had_watched");
    }
    //读取

    private List<TietieGroup> loadGroupList(String sp_no) {
        List<TietieGroup> groups = new ArrayList<>();
        List<String> stringArr = new ArrayList<>();
        String remind = Preferences.getString(sp_no);
        if (CaldaRenUtil.isValid((Object) remind)) {
            stringArr = StringUtils.split(remind, ",");
        }
        for (String s : stringArr) {
            int splitIndex = s.indexOf(":");
            String id = s.substring(0, splitIndex);
            String version = s.substring(splitIndex + 1, s.length());
            int group_id = Integer.parseInt(id);
            int group_version = Integer.parseInt(version);
            TietieGroup group = new TietieGroup();
            group.setGroup_id(group_id);
            group.setGroup_version(group_version);
            groups.add(group);
        }

        return groups;
    }

    /**
     * Same parsing as loadGroupList but into a HashSet, so tokens that TietieGroup.equals treats
     * as equal collapse into one entry.
     */
    private Set<TietieGroup> loadGroupSet(String sp_no) {
        Set<TietieGroup> groups = new HashSet<>();
        List<String> stringArr = new ArrayList<>();
        String remind = Preferences.getString(sp_no);
        if (CaldaRenUtil.isValid((Object) remind)) {
            stringArr = StringUtils.split(remind, ",");
        }
        for (String s : stringArr) {
            int splitIndex = s.indexOf(":");
            String id = s.substring(0, splitIndex);
            String version = s.substring(splitIndex + 1, s.length());
            int group_id = Integer.parseInt(id);
            int group_version = Integer.parseInt(version);
            TietieGroup group = new TietieGroup();
            group.setGroup_id(group_id);
            group.setGroup_version(group_version);
            groups.add(group);
        }
        return groups;
    }

    //保存
    private void saveGroups(Collection<TietieGroup> groups, String sp_no) {
        String remindString = "";

        Logger.catchDebug("UpdateRemindController", "dbg--" + sp_no + "--" + groups.size());
        for (TietieGroup group : groups) {
            remindString += group.getGroup_id() + ":" + group.getGroup_version() + ",";
        }
        Preferences.putString(sp_no, remindString);
    }

    /**
     * 添加新的更新的tiedata
     */

    public void addUpdateGroups(List<TietieGroup> groups) {

        // Works on fresh copies from preferences, so the saved result is the stored record
        // combined with these groups.
        List<TietieGroup> had_watched = loadGroupList("update_had_watched");
        Set<TietieGroup> update_all = loadGroupSet("update_remind_all");

        //清除老版本为最新的记录，使其重新可以添加进红点
        for (TietieGroup tietieGroup : groups) {
            for (int i = 0; i < had_watched.size(); i++) {
                if (tietieGroup.getGroup_id() == had_watched.get(i).getGroup_id()) {
                    // On a version change for a matching id, remove is called with the incoming
                    // group, so a watched entry goes only if it equals that incoming object.
                    if (tietieGroup.getGroup_version() != had_watched.get(i).getGroup_version()) {
                        //是新的版本，去掉所看过的groups中的记录
                        had_watched.remove(tietieGroup);
                    }
                }
            }
        }

        // 增量添加新的tiedata到需要红点的列表
        for (TietieGroup group : groups) {
            // Membership follows TietieGroup.equals, so whether a new version of a known id is
            // added as a separate entry depends on that method.
            if (!update_all.contains(group)) {
                update_all.remove(group);
                update_all.add(group);
            }
        }

        // Mirrors the additions into the in-memory list, skipping groups it already contains.
        for (int i = 0; i < groups.size(); i++) {
            if (!remindAllGroups.contains(groups.get(i))) {
                remindAllGroups.add(groups.get(i));
            }
        }
        Logger.catchDebug("UpdateRemindController", "dbg addAllUpdateGroups2SP--" + groups.size());
        // Both records are written back; the watched record is saved even when nothing was removed
        // from it.
        saveGroups(update_all, "update_remind_all");
        //存储清理旧版本之后的数据
        saveGroups(had_watched, "update_had_watched");


    }

    //观看到某个tiedata时，添加到sp中

    /**
     * 移除小红点显示
     * 查看某个tiedata，需要标记其红点消失
     */
    public void markGroupWatched(int groupItem_id) {

        // Reads both records fresh. If the all-updates list holds several entries with this id,
        // the loop keeps the last one.
        List<TietieGroup> allUpdatedGroups = loadGroupList("update_remind_all");
        Set<TietieGroup> had_watched = loadGroupSet("update_had_watched");


        // 在所有更新的groups中查找该id，找到则记为已看过，存sp
        TietieGroup tietieGroupItemId = null;

        for (TietieGroup group : allUpdatedGroups) {
            if (group.getGroup_id() == groupItem_id) {
                tietieGroupItemId = group;
            }

        }

        // Returns early when the match is already watched. When no id matched, the loaded set
        // holds no null, so the null test below ends the call instead.
        if (had_watched.contains(tietieGroupItemId)) {
            return;
        }
        if (tietieGroupItemId != null) {

            had_watched.add(tietieGroupItemId);
            this.watchedGroups.add(tietieGroupItemId);

            String allUpdatedGroups_print = allUpdatedGroups.toString();
            Logger.catchDebug("UpdateRemindController", "dbg ---add2WatchedUpdateGroup-原来所有的groups-allUpdatedGroups" + allUpdatedGroups_print);
            Logger.catchDebug("UpdateRemindController", "dbg----add2WatchedUpdateGroup--" + "把看过的添加到sp中，小红点消失" + "--group_id---" + groupItem_id + "---group---" + tietieGroupItemId.toString());
            Logger.catchDebug("UpdateRemindController", "dbg---add2WatchedUpdateGroup  group---处理之后的看过之后的groups--" + had_watched.toString());

            // Only the watched record is rewritten; the all-updates record is left as it was, so
            // the group stays listed there after being watched.
            saveGroups(had_watched, "update_had_watched");

        }

    }

}
