/*
 * Handles filter taps for the valley screen: only the item id is stored on the fragment, and the
 * presenter applies the item. The intercept view and progress stay up until onEditFinished hides
 * them.
 */
package zenlabex.vilo.im.module.edit.valley;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener;

import re.vilo.framework.logging.Logger;

class ValleyFilterListener implements FilterItemListener {
    final EditValleyFragment fragment;

    ValleyFilterListener(EditValleyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTap(TieTieItem2 item) {
        Logger.logDebug("jdoe item2->" + item.toShortShortString());
        fragment.tieTieItemId = item.getItem_id();
        ((ValleyPresenter) fragment.presenter).applyTieTieItem(item);
        fragment.interceptView.setVisibility(View.VISIBLE);
        fragment.pictureContainer.setProgressVisibility(View.VISIBLE);
    }

    /**
     * Adjust requests are ignored on this screen.
     */
    @Override
    public void onAdjustRequested(TieTieItem2 item) {

    }


}
