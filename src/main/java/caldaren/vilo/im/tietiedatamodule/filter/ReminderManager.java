/*
 * Lazily created singleton that keeps a map from an item type code to lists of item ids and stores
 * it in preferences as one delimited string. The constructor loads the map from storage. addItems
 * and removeGroup change the map and write it back. getItemType supplies the keys, even where
 * parameters are named groupId.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReminderManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ReminderManager instance = null;
    private final String entrySeparator = ".";
    private final String keyValueSeparator = ":";
    private final String tag = ReminderManager.class.getName();
    /**
     * Keys are codes from getItemType. The ArrayList values are mutated in place by addItems, so
     * the map itself does not guard them.
     */
    private ConcurrentHashMap<Integer, ArrayList<Integer>> reminders = new ConcurrentHashMap();
    private String reminderKey = "setting_update_homeconfig_reminder";
    private final String valueSeparator = ",";

    private ReminderManager() {
        loadFromStorage();
    }

    public static ReminderManager getInstance() {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        return instance;
    }

    private void loadFromStorage() {
        this.reminders = load(this.reminderKey);
    }

    /**
     * Removes the entry whose key equals groupId, then rewrites the stored string. An absent key
     * leaves the map as it was but still saves.
     */
    public synchronized void removeGroup(int groupId) {
        flush();
        Iterator it = this.reminders.keySet().iterator();
        while (it.hasNext()) {
            Integer k = (Integer) it.next();
            if (groupId == k.intValue()) {
                it.remove();
                this.reminders.remove(k);
            }
        }
        save(this.reminders, this.reminderKey);
        flush();
    }

    /**
     * When the map passes isValid, the stored list itself is returned, which is null for an absent
     * key and shares changes with the map. The fresh empty list is returned only when the map
     * fails that check.
     */
    public ArrayList<Integer> getItemIds(int groupId) {
        ArrayList<Integer> ids = new ArrayList();
        if (CaldaRenUtil.isValid(this.reminders)) {
            return this.reminders.get(Integer.valueOf(groupId));
        }
        return ids;
    }

    /**
     * Each item id is appended under its type code, with duplicates kept. A list that fails
     * isValid is replaced by a new one. The map is saved once after the loop.
     */
    public void addItems(Collection<TieTieItem2> items) {
        for (TieTieItem2 item : items) {
            Logger.catchDebug(this.tag, "yocn item->" + item.toShortShortString());
            int type = getItemType(item);
            ArrayList<Integer> temp = (ArrayList) this.reminders.get(Integer.valueOf(type));
            if (!CaldaRenUtil.isValid((Collection) temp)) {
                temp = new ArrayList();
            }
            temp.add(Integer.valueOf(item.getItem_id()));
            this.reminders.put(Integer.valueOf(type), temp);
        }
        save(this.reminders, this.reminderKey);
    }

    public void flush() {
    }

    // Each entry is stored as "type:id,id,." in the preferences.
    private void save(ConcurrentHashMap<Integer, ArrayList<Integer>> ids, String key) {
        // For {3:[10,11], 5:[7]} this yields "3:10,11,.5:7,.", with entries in the map's iteration
        // order.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, ArrayList<Integer>> entry : ids.entrySet()) {
            sb.append(entry.getKey());
            sb.append(this.keyValueSeparator);
            for (Integer i : entry.getValue()) {
                sb.append(i.intValue());
                sb.append(this.valueSeparator);
            }
            sb.append(this.entrySeparator);
        }
        Preferences.putString(key, sb.toString());
    }

    /**
     * Inverse of save: splits on "." into entries, then each entry on ":" into key and id list. A
     * piece with fewer than two parts is skipped. Non-numeric text makes parseInt throw
     * NumberFormatException, which escapes the constructor.
     */
    private ConcurrentHashMap<Integer, ArrayList<Integer>> load(String key) {
        ConcurrentHashMap<Integer, ArrayList<Integer>> ids = new ConcurrentHashMap();
        List<String> types = new ArrayList();
        String saved = Preferences.getString(key);
        if (CaldaRenUtil.isValid((Object) saved)) {
            types = StringUtils.split(saved, this.entrySeparator);
        }
        for (String s : types) {
            List<String> temp = StringUtils.split(s, this.keyValueSeparator);
            if (temp.size() >= 2) {
                int groupId = Integer.parseInt(temp.get(0));
                ArrayList<Integer> itemIds = new ArrayList();
                for (String item : (List<String>) StringUtils.split(temp.get(1), this.valueSeparator)) {
                    itemIds.add(Integer.valueOf(Integer.parseInt(item)));
                }
                ids.put(Integer.valueOf(groupId), itemIds);
            }
        }
        return ids;
    }

    /**
     * Filter-type checks run before any group check. An item in the release group with filter type
     * 24 therefore gets 8, not 5. In the release group, 15 gives 3, 13 gives 7 and anything else
     * gives 5. The filter group gives 6. Groups 17068 and 17110 give 2 and 1, and any other item
     * gives 0.
     */
    public static int getItemType(TieTieItem2 item) {
        int releaseId = TieConstants.ID_RELEASE;
        int groupId = item.getGroupID();
        int filterType = item.getItem_filter_filter_type();
        if (filterType == 22 || filterType == 23) {
            return 4;
        }
        if (filterType == 24) {
            return 8;
        }
        if (groupId == releaseId) {
            if (filterType == 15) {
                return 3;
            }
            if (filterType == 13) {
                return 7;
            }
            return 5;
        } else if (groupId == TieConstants.getFilterGroupId()) {
            return 6;
        } else {
            if (groupId == 17068) {
                return 2;
            }
            if (groupId == 17110) {
                return 1;
            }
            return 0;
        }
    }
}
