/*
 * Feeds a RecyclerView with sound templates, inflating one row per item and handing each template
 * to DubbingViewHolder, which also reads this adapter's context and selectedPosition. Items are
 * copied into an internal list. The selection is a single index where -1 means nothing is
 * selected. Both setters redraw every row.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.audio.SoundTouchTemplate;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

public class EditDubbingAdapter extends RecyclerView.Adapter<DubbingViewHolder> {

    Context context;

    private List<SoundTouchTemplate> items = new ArrayList<>();
    private LayoutInflater inflater;
    private int margin = DensityUtils.dpToPx(20.0F);

    public EditDubbingAdapter(Context context) {
        this.context = context;
        this.inflater  = LayoutInflater.from(context);
    }

    public DubbingViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_edit_dubbing, parent, false);
        return new DubbingViewHolder(this, itemView);
    }

    public void bindItem(DubbingViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the caller's list, so later changes to it do not reach the adapter; null is treated
     * as empty.
     */
    public void setItems(List<SoundTouchTemplate> l) {
        if(l == null) {
            l = new ArrayList<>();
        }
        items.clear();
        items.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Package-private so the holders in this package read it directly; any value outside
     * 0..size-1, such as the initial -1, highlights no row.
     */
    int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<SoundTouchTemplate> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The bounds check turns -1, or an index left over after setItems shrank the list, into null;
     * for example, index 3 with 3 items gives null.
     */
    public SoundTouchTemplate getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    @Override
    public DubbingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DubbingViewHolder holder, int position) {
        bindItem(holder, position);
    }

}
