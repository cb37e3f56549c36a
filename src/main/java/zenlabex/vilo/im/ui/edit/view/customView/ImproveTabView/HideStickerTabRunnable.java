/*
 * A Runnable that sets the sticker tab view's warning layout to GONE, so posting it to a view or
 * handler dismisses the warning later.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.view.View;

class HideStickerTabRunnable implements Runnable {
    final EditStickerTabView tabView;

    HideStickerTabRunnable(EditStickerTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void run() {
        tabView.warningLayout.setVisibility(View.GONE);
    }
}
