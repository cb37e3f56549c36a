/*
 * Item views are inflated from the subclass's layout id per view type; binding is left to the
 * holder the subclass creates, and the count follows the held list.
 */
package zenlabex.vilo.im.module.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates getItemLayoutId(viewType) and binds each item through its holder.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected final Context context;
    public List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null; a given
        // list is held, not copied, so later changes to it need a notify call.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    protected abstract int getItemLayoutId(int viewType);

    protected abstract BaseViewHolder<T> createViewHolder(int viewType, View view);

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params while attachToRoot is false, as RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
