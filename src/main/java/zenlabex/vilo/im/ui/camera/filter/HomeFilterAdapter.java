/*
 * Supplies filter entries to a RecyclerView, with all per-row work delegated to FilterViewHolder.
 * Every row inflates the same layout. Rows are bound by handing the holder its position, and the
 * holder then reads the adapter's package-visible fields: the item list, sizes, listener and
 * selected position. The view type is the item's group id and the item id is the item's id, with
 * -1 for invalid positions. setItems replaces the list contents in place and notifies the view.
 */
package zenlabex.vilo.im.ui.camera.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;

public class HomeFilterAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter owns this list instance; setItems copies into it rather than replacing it, and
     * holders read it directly.
     */
    List<TieTieItem2> items = new ArrayList<>();

    public HomeFilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_filter_recycler_item_view, parent, false);
        return new FilterViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder holder2 = (FilterViewHolder) holder;
        holder2.bind(position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type is the group id, and any out-of-range position or exception yields -1.
     * onCreateViewHolder ignores the view type, so every type gets the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        try{
            if (position >= 0 && position < items.size()) {
                return items.get(position).getGroup_id();
            }
        }catch (Exception e){

        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        try{
            if (position >= 0 && position < items.size()) {
                return items.get(position).getItem_id();
            }
        }catch (Exception e){

        }
        return -1;
    }


    /**
     * This is read once per holder, in the FilterViewHolder constructor.
     */
    int itemWidth;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    int coverSize;

    public void setCoverSize(int coverSize) {
        this.coverSize = coverSize;
    }

    FilterListener listener;

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * This defaults to 0. Setting it does not notify the view, so rows reflect a new value only
     * when they are next bound.
     */
    int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public TieTieItem2 getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * A null argument is treated as an empty list. A non-empty list is cleared and notified first,
     * then the new items are added and notified again, so a list of 3 replaced by a list of 5
     * produces two full refreshes.
     */
    public void setItems(List<TieTieItem2> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (!this.items.isEmpty()) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
}
