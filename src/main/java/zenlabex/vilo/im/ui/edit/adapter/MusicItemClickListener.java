/*
 * Callback that receives a music item together with its list position.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

public interface MusicItemClickListener {

    void onItemClick(TieTieItem2 item2, int position);

}
