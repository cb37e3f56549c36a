/*
 * Handles a tap on the local music list: it highlights the tapped row, and when the row's path
 * passes CaldaRenUtil.isValid it reports that path to the fragment's selectListener and slides the
 * fragment back.
 */
package zenlabex.vilo.im.ui.localmusic.fragment;

import android.view.View;
import android.widget.AdapterView;

import caldaren.vilo.im.util.CaldaRenUtil;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final LocalMusicSelectFragment fragment;

    ItemClickListener(LocalMusicSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter != null) {
            fragment.adapter.setSelectedIndex(position);
            fragment.adapter.notifyDataSetChanged();
            String path = (String) fragment.adapter.getItem(position);
            // A path that fails the check leaves the row highlighted but neither notifies the
            // listener nor closes the fragment.
            if (CaldaRenUtil.isValid((Object) path)) {
                if (fragment.selectListener != null) {
                    fragment.selectListener.onMusicSelected(path);
                }
                fragment.slideBack();
            }
        }
    }
}
