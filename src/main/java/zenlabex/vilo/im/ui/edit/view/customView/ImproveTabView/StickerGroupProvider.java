/*
 * Gives access to sticker groups by index, together with a count of pages.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

public interface StickerGroupProvider {
    int getPageCount();

    TietieGroup getGroup(int index);
}
