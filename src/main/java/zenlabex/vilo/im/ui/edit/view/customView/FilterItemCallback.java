/*
 * Callbacks a filter list uses to report either a plain item choice, or a filter choice together
 * with its item info and row view.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.logic.effects.ItemInfo;

public interface FilterItemCallback {
  void onItemSelected(TieTieItem2 item);

  void onFilterItemSelected(ItemInfo info, TieTieItem2 item, FilterItemView view);
}
