/*
 * Reports a tab item click with its position and item.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

public interface TieTieItemCallback {
  void onTabItemClick(int position, TieTieItem2 item);
}
