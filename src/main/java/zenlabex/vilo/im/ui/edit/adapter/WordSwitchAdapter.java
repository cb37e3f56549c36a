/*
 * Feeds a RecyclerView with sound item tags, inflating one row each and passing each tag to a
 * WordSwitchViewHolder built with this adapter. Items are copied into an internal list. The
 * selection is a single index that starts at the first row, and changing either the items or the
 * selection redraws every row.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.audio.SoundItemTag;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;

public class WordSwitchAdapter extends RecyclerView.Adapter<WordSwitchViewHolder> {

    private Context context;
    private List<SoundItemTag> items = new ArrayList<>();
    private LayoutInflater inflater;

    public WordSwitchAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public WordSwitchViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_word_swicth_sound, parent, false);
        return new WordSwitchViewHolder(this, itemView);
    }

    public void bindItem(WordSwitchViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Starts at 0, so the first item counts as selected before any call; with an empty list it
     * matches no row.
     */
    int selectedPosition = 0;

    /**
     * Stores the value as given and redraws every row, so both the old and the new selected rows
     * update.
     */
    public void setSelectedPosition(int p) {
        this.selectedPosition = p;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Copies the caller's list, treating null as empty; selectedPosition is left unchanged.
     */
    public void setItems(List<SoundItemTag> l) {
        if (l == null) {
            l = new ArrayList<>();
        }
        items.clear();
        items.addAll(l);
        notifyDataSetChanged();
    }

    @Override
    public WordSwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WordSwitchViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
