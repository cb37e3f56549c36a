/*
 * Stores items by id in a plain HashMap with three insert rules. addIfAbsent keeps the first
 * object, replaceItem swaps in the new object, and upsertItem copies new values into the stored
 * object so references held elsewhere stay current. Null items are ignored by all three.
 */
package caldaren.vilo.im.tietiedatamodule;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import re.vilo.framework.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 顶级结构池（所有磁贴的存储池）
 */
public class TieItemPool {
    Map<Integer, TieTieItem2> items = new HashMap<>();

    public void addIfAbsent(TieTieItem2 item) {
        if (item == null) {
            return;
        }
        if (!items.containsKey(item.getItem_id())) {
            items.put(item.getItem_id(), item);
        }
    }

    public void replaceItem(TieTieItem2 item) {
        if (item == null) {
            return;
        }
        if (items.containsKey(item.getItem_id())) {
            items.remove(item.getItem_id());
        }
        items.put(item.getItem_id(), item);
    }

    public void upsertItem(TieTieItem2 item) {
        if (item == null) {
            return;
        }
        if (items.containsKey(item.getItem_id())) {
            items.get(item.getItem_id()).valueCopy(item);
        } else {
            items.put(item.getItem_id(), item);
        }
    }

    /**
     * Package-private; TieDataStore.removeItemFromGroup calls it.
     */
    void deleteItem(int item_id) {
        Logger.catchDebug("TietieItemPool2", "delete item :" + item_id);
        items.remove(item_id);
    }

    /**
     * Returns the live map, and TieDataStore.clearAll empties the pool through it.
     */
    public Map<Integer, TieTieItem2> getItems() {
        return items;
    }

    public TieTieItem2 getItem(int item_id) {
        return items.get(item_id);
    }

    public void logItemCount() {
        Logger.catchDebug("TieTieTaskManager", "items size:" + items.size());
    }

}
