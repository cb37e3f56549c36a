/*
 * Lists music files by file name in a BaseAdapter, marking one row as chosen with a check icon.
 * Rows are inflated once and recycled through a holder stored in the view's tag; each bind reads
 * the path list and selected index as they are at that moment.
 */
package zenlabex.vilo.im.ui.localmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;

import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

public class LocalMusicAdapter extends BaseAdapter {

    private List<String> musicPaths;
    private Context context;
    /**
     * -1 matches no position, so no row is checked until an index is set.
     */
    private int selectedIndex = -1;

    public LocalMusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list as given and does not refresh the view itself.
     */
    public void setMusicPaths(List<String> musicPaths) {
        this.musicPaths = musicPaths;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        // A list that fails isValid counts as empty.
        if(CaldaRenUtil.isValid(musicPaths)) {
            return musicPaths.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(CaldaRenUtil.isValid(musicPaths)) {
            // Positions past the end return null rather than throwing.
            if(position < musicPaths.size()) {
                return musicPaths.get(position);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MusicViewHolder holder;
        if (convertView == null) {
            holder = new MusicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.local_music_item, parent, false);
            initHolder(convertView, holder);
        } else {
            // Recycled rows carry the holder set by initHolder.
            holder = (MusicViewHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    private void initHolder(View view, MusicViewHolder holder) {
        holder.nameText= (TextView) view.findViewById(R.id.music_name);
        holder.checkIcon = (ImageView) view.findViewById(R.id.select_icon);
        view.setTag(holder);
    }

    private void bindItem(MusicViewHolder holder, int position) {
        if(CaldaRenUtil.isValid(musicPaths) && position < musicPaths.size()) {
            String path = musicPaths.get(position);

            if(CaldaRenUtil.isValid((Object) path)) {
                // Only the file name part of the path is shown.
                String name = StringUtils.getFileName(path);
                holder.nameText.setText(name);
            }

            // Every bind resets the icon, so recycled rows never keep a stale check.
            if(position == selectedIndex) {
                holder.checkIcon.setImageResource(R.drawable.icon_check_normal);
            } else {
                holder.checkIcon.setImageResource(R.drawable.icon_uncheck_normal);
            }
        }
    }
}
