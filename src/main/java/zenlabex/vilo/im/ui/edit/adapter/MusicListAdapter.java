/*
 * Backs a list of music items for an AdapterView, reusing row views through a MusicItemHolder
 * stored in each view's tag. Selection and playing are one index and one flag for the whole list,
 * and every holder reads them in bind. Download progress is written straight into the items.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {

    Context context;
    MusicItemHolder holder;
    ArrayList<TieTieItem2> items = new ArrayList<TieTieItem2>();
    MusicItemClickListener listener;
    int selectedPosition = -1;
    boolean playing = false;

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<TieTieItem2> l) {
        // Keeps the caller's list itself rather than a copy; a null list makes getCount report 0.
        items = l;

    }

    /**
     * Every item whose id matches gets the progress, so items sharing an id all update; a row
     * shows it only when it is next bound.
     */
    public void updateDownloadProgress(int itemId, float progress) {
        if (CaldaRenUtil.isValid(items)) {
            for (TieTieItem2 item2 : items) {
                if (item2.getItem_id() == itemId) {
                    item2.getTietieItemStatus().mDownloadProgress = progress;
                }
            }
        }
    }

    public void setPlaying(int postion, boolean playing) {
        this.selectedPosition = postion;
        this.playing = playing;
    }

    public void setListener(MusicItemClickListener l) {
        listener = l;
    }

    /**
     * Null and empty lists both count as 0 rows.
     */
    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The first use of a row creates a holder and stores it in the view's tag, and recycled
        // views get it back from the tag, so each row is inflated only once.
        if (convertView == null) {
            holder = new MusicItemHolder(this);
            convertView = holder.createView();
            convertView.setTag(holder);
        } else {
            holder = (MusicItemHolder) convertView.getTag();
        }
        holder.bind(i);
        return convertView;
    }
}
