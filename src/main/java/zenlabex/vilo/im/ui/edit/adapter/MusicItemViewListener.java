/*
 * Forwards a music row's tab click to the list adapter's click listener. The listener is read from
 * the adapter when the click happens, so one set after the row was built is still used.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.ui.edit.view.customView.TieTieItemCallback;

class MusicItemViewListener implements TieTieItemCallback {
    final MusicItemHolder holder;

    MusicItemViewListener(MusicItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onTabItemClick(int position, TieTieItem2 tieTieItem) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onItemClick(tieTieItem, position);
        }
    }
}
