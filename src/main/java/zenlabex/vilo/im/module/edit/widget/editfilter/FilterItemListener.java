package zenlabex.vilo.im.module.edit.widget.editfilter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

/**
 * Callbacks for a tap on an item and for a request to download it.
 */
public interface FilterItemListener{
     void onItemTap(TieTieItem2 item);
     void onItemDownloadRequested(TieTieItem2 item);
}
