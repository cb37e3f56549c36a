/*
 * Callbacks for a chosen item, with in-use and last-filter flags, and for position changes.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

/**
 * Listener for selection
 */
public interface CoverItemListener {
    void onItemChosen(TieTieItem2 item, boolean inUse, boolean isLastFilter);

    void onPositionChanged(final int pos);
}
