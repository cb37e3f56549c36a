/*
 * Draws one group tab: it tags the view with its group, shows a reminder dot from the filter
 * presenter, shows an edge spacer on the first or last tab, colors the name by selection and sets
 * a click handler. The click handler updates the adapter's selection, rebinds all tabs, and only
 * then calls the adapter's click listener.
 */
package zenlabex.vilo.im.module.edit.widget.editgroup;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import zenlabex.vilo.im.R;

import caldaren.vilo.im.util.CaldaRenUtil;

public class GroupViewHolder extends RecyclerView.ViewHolder
{
    private TextView nameView;
    private View     redDot;
    private View     leftMarginView;
    private View     rightMarginView;

    final GroupAdapter adapter;

    public GroupViewHolder(GroupAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;

        nameView = itemView.findViewById(R.id.name);
        leftMarginView = itemView.findViewById(R.id.left_margin);
        rightMarginView = itemView.findViewById(R.id.right_margin);
        redDot = itemView.findViewById(R.id.red);
    }

    public void bind(TietieGroup group)
    {
        // The tag lets click listeners read the group back from the view.
        itemView.setTag(group);

        // Without a presenter the dot keeps whatever visibility it had before.
        if (adapter.filterPresenter != null)
        {
            boolean hasReminder = adapter.filterPresenter.hasReminder(group.getGroup_id());
            if (hasReminder)
            {
                redDot.setVisibility(View.VISIBLE);
            } else
            {
                redDot.setVisibility(View.GONE);
            }
        }

        // First tab shows the left spacer and the last shows the right one; with a single tab only
        // the left spacer shows, because position 0 is checked first.
        if (getAdapterPosition() == 0)
        {
            leftMarginView.setVisibility(View.VISIBLE);
            rightMarginView.setVisibility(View.GONE);
        } else if (getAdapterPosition() == adapter.groups.size() - 1)
        {
            leftMarginView.setVisibility(View.GONE);
            rightMarginView.setVisibility(View.VISIBLE);
        } else
        {
            leftMarginView.setVisibility(View.GONE);
            rightMarginView.setVisibility(View.GONE);
        }

        if (group.getGroup_id() == adapter.selectedGroupId)
        {
            nameView.setTextColor(ContextCompat.getColor(adapter.context, R.color.app_color));
        } else
        {
            nameView.setTextColor(ContextCompat.getColor(adapter.context, R.color.white));
        }

        nameView.setText(group.getGroupName());

        itemView.setOnClickListener(v -> {

            // Drops the tap when isClickAllowed1s refuses it.
            if (!CaldaRenUtil.isClickAllowed1s())
            {
                return;
            }

            // Tapping the tab that is already selected does nothing, so no scroll happens and no
            // listener is called.
            if (adapter.selectedGroupId == group.getGroup_id())
            {
                return;
            }

            // Written straight into the adapter; rebinding all rows moves the highlight color from
            // the old tab to this one.
            adapter.selectedGroupId = group.getGroup_id();
            adapter.notifyDataSetChanged();

            if (adapter.clickListener != null)
            {
                adapter.clickListener.onClick(itemView);
            }
        });
    }
}
