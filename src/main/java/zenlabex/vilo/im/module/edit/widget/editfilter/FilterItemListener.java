package zenlabex.vilo.im.module.edit.widget.editfilter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

/**
 * Callbacks for a tap on an item and for a second tap on the selected item, which asks for its
 * adjust panel.
 */
public interface FilterItemListener{
     void onItemTap(TieTieItem2 item);
     void onAdjustRequested(TieTieItem2 item);
}
