/*
 * Backs the group list with its own copy of a TietieGroup list and a selected group id, inflating
 * item_edit_group for every row. Holders read groups, context, filterPresenter, selectedGroupId
 * and clickListener directly, and a holder's click writes selectedGroupId back. Only setGroups
 * notifies the list, so a caller that changes the selection must ask for a redraw itself, as
 * EditGroupView does.
 */
package zenlabex.vilo.im.module.edit.widget.editgroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterPresenter;

import re.vilo.framework.utils.DensityUtils;

public class GroupAdapter extends RecyclerView.Adapter
{
    /**
     * setGroups copies into this list instead of replacing it, so the field never becomes null.
     */
    List<TietieGroup> groups   = new ArrayList<>();
    Context           context;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, holders leave the reminder dot as it was.
     */
    FilterPresenter       filterPresenter;

    /**
     * Starts at 0 until set.
     */
    int selectedGroupId;
    View.OnClickListener clickListener;

    private int itemSpacing;

    public GroupAdapter(Context context)
    {
        this.context = context;

        inflater = LayoutInflater.from(context);
        itemSpacing = DensityUtils.dpToPx(3.0F);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return newHolder(parent, viewType);
    }

    /**
     * The cast holds because onCreateViewHolder builds only GroupViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((GroupViewHolder) holder, position);
    }

    public GroupViewHolder newHolder(ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.item_edit_group, parent, false);
        return new GroupViewHolder(this, v);
    }

    public void bindHolder(GroupViewHolder holder, int pos)
    {
        holder.bind(groups.get(pos));
    }

    public void setFilterPresenter(FilterPresenter filterPresenter)
    {
        this.filterPresenter = filterPresenter;
    }

    public void setSelectedGroupId(int selectedGroupId)
    {
        this.selectedGroupId = selectedGroupId;
    }

    /**
     * Linear scan where the first match wins; null entries are skipped and -1 means not found.
     */
    public int indexOfGroupId(int groupId)
    {
        for (int i = 0; i < groups.size(); i++ )
        {
            TietieGroup group = groups.get(i);
            if (group != null && group.getGroup_id() == groupId)
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount()
    {
        return groups.size();
    }

    public int getSelectedGroupId()
    {
        return selectedGroupId;
    }

    /**
     * Returns -1 for a position outside the list or a null entry.
     */
    public int getGroupIdAt(int pos)
    {
        if (pos >= 0 && pos < groups.size())
        {
            TietieGroup group = groups.get(pos);
            if (group != null)
            {
                return group.getGroup_id();
            }
        }

        return -1;
    }

    /**
     * null clears the list. Because items are copied, later changes to the caller's list do not
     * reach the adapter until setGroups runs again.
     */
    public void setGroups(List<TietieGroup> groups)
    {
        if (groups == null)
        {
            groups = new ArrayList<>();
        }

        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
