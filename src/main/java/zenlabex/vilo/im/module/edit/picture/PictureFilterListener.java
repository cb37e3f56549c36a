/*
 * Handles filter strip taps: the item and its id are stored on the fragment for onEditFinished and
 * onSurfaceAvailable, and the presenter applies the item. The intercept view and progress stay up
 * until onEditFinished hides them.
 */
package zenlabex.vilo.im.module.edit.picture;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener;

import re.vilo.framework.logging.Logger;

class PictureFilterListener implements FilterItemListener {
    final EditPictureFragment fragment;

    PictureFilterListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTap(TieTieItem2 item) {
        Logger.logDebug("jdoe item2->" + item.toShortShortString());
        fragment.tieTieItem = item;
        fragment.tieTieItemId = item.getItem_id();
        ((PicturePresenter) fragment.presenter).applyTieTieItem(item);
        fragment.interceptView.setVisibility(View.VISIBLE);
        fragment.pictureContainer.setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onAdjustRequested(TieTieItem2 item) {
        // Opens the adjust view for this item; a tap on the picture container later calls
        // applyFilterItem with null and false.
        fragment.editTab.applyFilterItem(item, true);
    }
}
