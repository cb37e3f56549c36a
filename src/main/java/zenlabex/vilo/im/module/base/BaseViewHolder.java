package zenlabex.vilo.im.module.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of a BaseListAdapter; bind shows one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The adapter that made this row, so the holder can reach its items and notify changes.
     */
    protected final BaseListAdapter<T> adapter;

    public BaseViewHolder(BaseListAdapter<T> adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public abstract void bind(T item);
}
