/*
 * Static helpers for shop groups: collecting a group's items, telling shop groups apart, and
 * finding an item's index by id.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.logging.Logger;

public class ItemListUtils
{

  /**
   * Keeps this group's items from the list in their order, then appends pool items for the store's
   * ids that are not yet present by id, never id 22005. Example: list ids 5 (group 3) and 9 (group
   * 4), with store ids 5 and 6 for group 3, give 5 then 6.
   */
  public static List<TieTieItem2> collectGroupItems(List<TieTieItem2> items, int groupId)
  {
    List<TieTieItem2> groupItems = new ArrayList<>();
    List<Integer> itemIds = TieDataStore.getInstance().getItemIdsByGroupId(groupId);

    Logger.catchInfo("tie", "itemIds=" + itemIds.size());
    if (CaldaRenUtil.isValid(items))
    {
      for (int i = 0; i < items.size(); i++)
      {
        if (items.get(i).getGroup_id() == groupId)
            groupItems.add(items.get(i));
      }
      for (int i = 0; i < itemIds.size(); i++)
      {
        if ((itemIds.get(i)) != 22005) {
          TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(itemIds.get(i));
          if (indexOfItem(groupItems, item.getItem_id()) < 0)
          {
            groupItems.add(item);
          }
        }
      }
    } else
    {
      for (int i = 0; i < itemIds.size(); i++)
      {
        if(itemIds.get(i) != 22005)
        groupItems.add(TieDataStore.getInstance().getItemPool().getItem(itemIds.get(i)));
      }
    }

    return groupItems;
  }

  /**
   * True only for a valid type-4 group whose status text lacks "21"; a null status passes.
   */
  public static boolean isShopGroup(TietieGroup group)
  {
    if (!CaldaRenUtil.isValid(group))
    {
      return false;
    }
    if (group.getGroup_type() != 4)
      return false;
    if (group.getGroup_status() != null)
    {
      if (group.getGroup_status().contains("21"))
      {
        return false;
      }
    }

    return true;
  }


  /**
   * Linear search by item id; returns -1 when the id is absent.
   */
  public static int indexOfItem(List<TieTieItem2> list, int itemId)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (list.get(i).getItem_id() == itemId)
      {
        return i;
      }
    }
    return -1;
  }

}
