/*
 * Receives choices from the filter list: the clicked item with its bound position, or an index
 * found by item id, which is -1 when not found.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

public interface FilterListener
{
    void onItemSelected(TieTieItem2 item, int position);
    void onItemIndexChanged(int position);
}
