/*
 * Feeds the filter list with TieTieItem2 entries and picks a shop cell or a filter cell for each
 * one by its item id. It also holds state that the holders read while binding: the selected item
 * id, the group id, the margins and the listener. Holders read these fields directly. None of the
 * setters notifies the list, so a change shows only after a later rebind.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.content.Context;
import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.base.BaseListAdapter;
import zenlabex.vilo.im.module.base.BaseViewHolder;

import re.vilo.framework.utils.DensityUtils;

public class FilterAdapter extends BaseListAdapter<TieTieItem2>
{
    /**
     * Starts at -1 so that no item is marked selected until an item id is set.
     */
    int  selectedItemId = -1;
    /**
     * FilterItemHolder.bind reads this to decide whether adjustment is active for every item, not
     * only the primary one.
     */
    int  groupId;
    /**
     * Gap in pixels, read from a dimension resource, placed after every item except the last when
     * the list holds more than three items.
     */
    int  itemPadding;
    /**
     * Outer gap before the first item and after the last one, used only when there are more than
     * three items.
     */
    int  edgeMargin;

    FilterListener listener;

    public FilterAdapter(Context context)
    {
        super(context);

        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.edit_filter_item_padding_LR);
        edgeMargin = DensityUtils.dpToPx(22.0F);
    }

    public int getSelectedItemId()
    {
        return selectedItemId;
    }

    public void setSelectedItemId(int selectedItemId)
    {
        this.selectedItemId = selectedItemId;
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public TieTieItem2 getItemAt(int position)
    {
        if (position >= 0 && position < items.size())
        {
            return items.get(position);
        }
        return null;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    @Override
    protected BaseViewHolder createViewHolder(int viewType, View view)
    {
        // view type 234 is the filter shop entry
        if (viewType != 234)
        {
            return new FilterItemHolder(this, view);
        }
        return new ShopItemHolder(this, view);
    }

    /**
     * The item id is also the view type, so each distinct id becomes its own type, and only id 234
     * gets the shop layout and holder.
     */
    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).getItem_id();
    }

    @Override
    public int getItemLayoutId(int viewType)
    {
        return viewType != 234 ? R.layout.grid_filter_item : R.layout.view_filter_shop_item;
    }

    public void setListener(FilterListener listener)
    {
        this.listener = listener;
    }
}
