/*
 * Callbacks for an item becoming ready, failing with a TieException, or changing state, the last
 * with an isHeaderTie flag.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

public interface TieItemCallback {
    void onItemReady(TieTieItem2 item);

    void onItemError(TieTieItem2 item, TieException e);

    void onItemStateChanged(boolean isHeaderTie, TieTieItem2 item);
}
