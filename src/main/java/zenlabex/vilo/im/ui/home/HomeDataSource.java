/*
 * Builds the data lists for the home page. getHomeConfigList reads cloud configs from the
 * ObjectBox store. It falls back to bundled asset configs when the store is empty or any entry
 * fails its visibility check against the local URL set. It keeps configs that match the language
 * and app version, sorts them, and interleaves them so that top-sorted items sit in the middle.
 * getGroupList takes groups fetched with type 4, filters them by status, id and channel, and sorts
 * them with GroupComparator.
 */
package zenlabex.vilo.im.ui.home;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.filter.HomeConfigManager;
import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import re.vilo.framework.logging.Logger;

public class HomeDataSource {

    private Comparator<HomeConfigInfo> comparator = new HomeConfigComparator(this);

    public List<HomeConfigInfo> getHomeConfigList() {

        // Starts true and becomes false as soon as any single cloud config is not visible against
        // the local URLs.
        boolean online = true;

        Set<String> localUrls = HomeConfigManager.getInstance().loadLocalUrls();

        List<HomeConfigInfo> tmpList = new ArrayList<>();

        List<HomeConfigInfo> cloudList = ObjectBoxManager.getInstance().getHomeConfigDao().getAll();

        for (HomeConfigInfo config : cloudList) {
            boolean visibleOnline = config.isVisible(localUrls);
            if (!visibleOnline) {
                online = false;
            }
        }

        // One invisible entry is enough to drop the whole cloud list; cloud and asset configs are
        // never mixed.
        if (!online || cloudList.size() == 0) {

                cloudList.clear();

                cloudList = HomeConfigManager.getInstance().getAssetConfigs();

        }

        for (HomeConfigInfo info : cloudList) {
            // filter by language and app version
            if (info.isLanguageMatch() && info.isAppVersionMatch()) {
                tmpList.add(info);
            }
        }
        Collections.sort(tmpList, comparator);

        List<HomeConfigInfo> staticList = new ArrayList<>();
        List<HomeConfigInfo> tmp2List = new ArrayList<>();
        List<HomeConfigInfo> tmp3List = new ArrayList<>();

        // even positions reversed, then odd ones: top-ranked items end up in the middle
        for (int i = 0; i < tmpList.size(); i++) {
            if (i % 2 == 0) {
                tmp3List.add(tmpList.get(i));
            } else {
                tmp2List.add(tmpList.get(i));
            }
        }

        // Example: sorted A,B,C,D,E splits into evens A,C,E and odds B,D; reversing the evens
        // gives E,C,A, so the result is E,C,A,B,D with A at index 2.
        Collections.reverse(tmp3List);

        staticList.addAll(tmp3List);
        staticList.addAll(tmp2List);

        boolean isTest = AppConfig.isTest;
        Logger.logDebug("dev getHomeConfigList-->" + (online));
        for (HomeConfigInfo config : staticList) {
            Logger.logDebug("dev weight->" + config.getWeight() + " ->" + config.toString());
        }

        return staticList;
    }


    public List<TietieGroup> getGroupList() {

        List<TietieGroup> cloudList = TieDataStore.getInstance().getGroupsByType(4);

        Logger.logDebug("dev groupList---" + cloudList.size());

        List<TietieGroup> tmpList = new ArrayList<>();

        for (TietieGroup group : cloudList) {
            // Status is matched as a substring, so any status text containing "21" passes; id
            // 17096 is always excluded.
            boolean cond = group.getGroup_status().contains("21") && group.getGroup_id() != 17096 && group.isChannelSupported();

            if (cond) {
                tmpList.add(group);
            }
        }
        Collections.sort(tmpList, new GroupComparator(this));

        return tmpList;
    }
}
