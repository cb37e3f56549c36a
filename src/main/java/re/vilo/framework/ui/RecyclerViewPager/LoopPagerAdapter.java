/*
 * Presents loopCount virtual positions and maps each one onto the inner adapter, taking it modulo
 * the inner count padded up to whole pages. Slots past the real items in the last page are created
 * but hidden, so every copy holds complete pages. Item widths are worked out from the list width,
 * the page padding and the items per page, so that the items of one page fill the list.
 */
package re.vilo.framework.ui.RecyclerViewPager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import re.vilo.framework.logging.Logger;

public class LoopPagerAdapter<VH extends RecyclerView.ViewHolder> extends PagerAdapterWrapper<VH> {
    private int itemWidth = 0;
    private int currentPosition = 0;
    public LoopPagerAdapter(GridPageRecyclerView pager, RecyclerView.Adapter<VH> adapter) {
        super(pager, adapter);
    }

    /**
     * The list's observer hears the inner adapter's notify calls as whole changes, as their
     * positions and counts are not the virtual ones.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(new WholeChangeObserver(observer));
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(new WholeChangeObserver(observer));
    }

    public int getActualItemCount() {
        double v = (double) (pager.itemsPerPage * pager.spanCount);
        // Rounds the inner count up to a multiple of itemsPerPage times spanCount. With 3 per
        // page, 1 span and 7 items, ceil(7/3) is 3, giving 9; 0 items give 0.
        return (int) Math.ceil((double) super.getItemCount() / v) * ((int) v);
    }

    @Override
    public int getItemCount() {
        return LoopGridPageRecyclerView.loopCount;
    }

    @Override
    public int getItemViewType(int position) {
        int i = getActualPosition(position);
        int innerCount = super.getItemCount();
        // Padding slots take the type of a real item: with 7 items padded to 9, position 8 becomes
        // 8 % 7 = 1. With no items the type is 0.
        if (i >= innerCount) {
            if (innerCount == 0) {
                return 0;
            }
            i = i % innerCount;
        }
        return super.getItemViewType(i);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(getActualPosition(position));
    }

    public int getActualPosition(int position) {
        int position1 = position;
        // Only positions at or past the padded count wrap, so 10 with a padded count of 9 gives 1.
        // With a padded count of 0, the position is logged and returned as it is.
        if (position > this.getActualItemCount() - 1) {
            if (getActualItemCount() != 0) {
                position1 = position % this.getActualItemCount();
            } else {
                Logger.catchError(tag, " getActualItemCount = 0");
            }
        }
        return position1;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The width is fixed when the first holder is created: a 1080 px parent with 30 px padding
        // and 3 per page gives (1080 - 60) / 3 = 340.
        if (itemWidth <= 0) {
            itemWidth = (parent.getWidth() - this.pager.pagePadding * 2) / this.pager.itemsPerPage;
        }
        VH holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.measure(0, 0);
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.itemView.getLayoutParams().height = holder.itemView.getMeasuredHeight();
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int p = getActualPosition(position);
        int spanCount = this.pager.spanCount;
        int pageCount = this.pager.itemsPerPage;
        int pagePadding = this.pager.pagePadding;
        // The first column of a page gets left padding and the last column gets right padding,
        // each widened to match. With 340 px items and 30 px padding, a 3-item page is 370 + 340 +
        // 370 = 1080.
        if (pageCount == 1) {
            holder.itemView.getLayoutParams().width = itemWidth + pagePadding * 2;
            holder.itemView.setPadding(pagePadding, 0, pagePadding, 0);
        } else if ((p % (spanCount * pageCount)) < spanCount) { //前一个刚好为一页的时候，左边距为pagePadding
            holder.itemView.getLayoutParams().width = itemWidth + pagePadding;
            holder.itemView.setPadding(pagePadding, 0, 0, 0);
        } else if ((p % (spanCount * pageCount)) >= ((spanCount * pageCount) - spanCount)) {
            holder.itemView.getLayoutParams().width = itemWidth + pagePadding;
            holder.itemView.setPadding(0, 0, pagePadding, 0);
        } else {
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        setCurrentPosition(p);
        holder.itemView.setTag(currentPosition);
        // super.getItemCount is the inner count, so padding slots stay invisible and the inner
        // adapter never binds them. The tag holds the real index.
        if (this.currentPosition < super.getItemCount()) {
            holder.itemView.setVisibility(View.VISIBLE);
            this.innerAdapter.onBindViewHolder(holder, currentPosition);

        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
