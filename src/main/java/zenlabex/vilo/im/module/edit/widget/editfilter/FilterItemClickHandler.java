/*
 * Handles clicks on one bound filter cell. Both paths clear the item's reminder dot, redraw that
 * row and post an edit event. They then tell the adapter's FilterListener, either the item's index
 * found afresh or the item with its position from bind time.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoPresenter;

import caldaren.vilo.im.util.CaldaRenUtil;

class FilterItemClickHandler implements FilterItemCallback
{
    final FilterItemHolder holder;
    final TieTieItem2 item;
    final int position;

    FilterItemClickHandler(FilterItemHolder holder, TieTieItem2 item, int position)
    {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onItemViewClick(TieTieItem2 item, FilterItemView view)
    {
        // Uses the item captured at bind time, not the argument, so the cell's own item loses its
        // reminder.
        this.item.setShowReminder(false);
        holder.filterAdapter.notifyItemChanged(holder.getAdapterPosition());
        BaseEditVideoPresenter.postEditEvent(this.item);
        if (holder.filterAdapter.listener != null)
        {
            // Stays -1 when no valid item with this id is found, and the listener then receives
            // -1.
            int index = -1;
            for (int i = 0; i < holder.filterAdapter.getItemCount(); i++)
            {
                if (CaldaRenUtil.isValid((Object) holder.filterAdapter.getItemAt(i)) && this.item.getItem_id() == holder.filterAdapter.getItemAt(i).getItem_id())
                {
                    index = i;
                    break;
                }
            }

            holder.filterAdapter.listener.onItemIndexChanged(index);
        }
    }

    @Override
    public void onItemClick(TieTieItem2 item)
    {
        this.item.setShowReminder(false);
        holder.filterAdapter.notifyItemChanged(holder.getAdapterPosition());
        BaseEditVideoPresenter.postEditEvent(this.item);
        if (holder.filterAdapter.listener != null)
        {
            // Passes the argument item with the position captured when the holder bound, whereas
            // onItemViewClick looks the index up again by id.
            holder.filterAdapter.listener.onItemSelected(item, position);
        }
    }
}
