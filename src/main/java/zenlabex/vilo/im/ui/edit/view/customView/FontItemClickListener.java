/*
 * Reports a click on a font row with its position, item and view.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

public interface FontItemClickListener {

  void onItemClick(int position, TieTieItem2 item, FontItemView view);
}
