/*
 * Wraps a caller's adapter and passes counts, view types, ids, holder creation and lifecycle
 * callbacks through to it, so the list sees one adapter while the caller keeps its own. Observers
 * are registered on both adapters, so a notify call on the inner adapter reaches the list
 * directly. On bind, each item is stretched to fill the list along the scroll axis, which makes
 * one item one page.
 */
package re.vilo.framework.ui.RecyclerViewPager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PagerAdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected String tag = getClass().getSimpleName();
    RecyclerView.Adapter<VH> innerAdapter;
    protected final GridPageRecyclerView pager;

    public PagerAdapterWrapper(GridPageRecyclerView pager, RecyclerView.Adapter<VH> innerAdapter) {
        // innerAdapter must be set before setHasStableIds, since the override below also calls it
        // on the inner adapter.
        this.innerAdapter = innerAdapter;
        this.pager = pager;
        setHasStableIds(innerAdapter.hasStableIds());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        innerAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        innerAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        innerAdapter.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        innerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Inner binding runs first, so any layout params it sets on the scroll axis are
        // overwritten below.
        innerAdapter.onBindViewHolder(holder, position);

        View oneItem = holder.itemView;
        ViewGroup.LayoutParams lp;
        // Without layout params, both width and height become MATCH_PARENT; otherwise only the
        // dimension on the scroll axis is changed.
        if (oneItem.getLayoutParams() == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            lp = oneItem.getLayoutParams();
            if (pager.getLayoutManager().canScrollHorizontally()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        oneItem.setLayoutParams(lp);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Keeps both adapters in agreement on stable ids, since getItemId takes its ids from the
        // inner adapter.
        super.setHasStableIds(hasStableIds);
        innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return innerAdapter.getItemId(position);
    }

}
