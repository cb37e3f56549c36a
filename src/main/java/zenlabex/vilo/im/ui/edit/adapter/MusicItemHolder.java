/*
 * Builds and fills one row of MusicListAdapter. createView inflates the row and prepares its
 * MusicItemView, calling initView before setting the listener. bind must run afterwards to push
 * the item, its selection state and the adapter's playing flag into that view.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.view.LayoutInflater;
import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.view.customView.MusicItemView;

class MusicItemHolder {

    final MusicListAdapter adapter;
    MusicItemView musicItemView;

    MusicItemHolder(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    public View createView() {
        View vgItemView = LayoutInflater.from(adapter.context).inflate(R.layout.view_music_list_item, null);

        musicItemView = (MusicItemView) vgItemView.findViewById(R.id.rl_online_music_total_info);

        musicItemView.initView();
        musicItemView.setListener(new MusicItemViewListener(this));
        return vgItemView;
    }

    public void bind(int position) {

        // Reads the adapter's list directly, so position must be below its current size.
        TieTieItem2 item2 = adapter.items.get(position);
        musicItemView.setTag(item2.getItem_id());
        // Selection is true only for the adapter's single selectedPosition, while the playing flag
        // is passed the same to every row.
        musicItemView.setPosition(position, position == adapter.selectedPosition);
        musicItemView.setItem(item2);
        musicItemView.bindItem(adapter.playing);
    }

}
