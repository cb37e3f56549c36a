/*
 * Click callbacks set on a FilterItemView; FilterItemClickHandler implements both for each bound
 * filter item.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

public interface FilterItemCallback
{
    void onItemViewClick(TieTieItem2 item, FilterItemView filterItemView);
    void onItemClick(TieTieItem2 item);
}
