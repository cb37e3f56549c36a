/*
 * Handles a tap on a filter item: the tapped id becomes the fragment's tieTieItemId, and the next
 * step depends on the item's download status.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener;

import re.vilo.framework.logging.Logger;

class FilterSelectListener implements FilterItemListener {

    final EditMagicSkyFragment fragment;

    FilterSelectListener(EditMagicSkyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTap(TieTieItem2 item) {
        fragment.tieTieItemId = item.getItem_id();
        Logger.logDebug("devx itemId->" + item.toShortShortString());
        // For any status other than 1, the listener only calls startGeneration, whose notice fires
        // once per presenter. For status 1, it sets the loading state, sends the item to the GPU
        // renderer and pauses playback; onFilterLoaded later clears that state.
        if (item.getDownloadStatus() != 1) {
            if (fragment.presenter != null) {
                ((MagicSkyEventSubscriber) fragment.presenter).startGeneration();
            }
        } else {
            fragment.filterReady = false;
            fragment.imageContainer.setProgressVisibility(View.VISIBLE);
            fragment.interceptView.setVisibility(View.VISIBLE);
            ((MagicSkyEventSubscriber) fragment.presenter).renderItem(item);
            fragment.imageContainer.pausePlayback();
        }
    }

    @Override
    public void onAdjustRequested(TieTieItem2 item) {

    }
}
