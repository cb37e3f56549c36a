/*
 * Shows filter groups in a RecyclerView as cards followed by one footer row. setGroups stores a
 * copy of the list, getItemCount adds one slot for the footer, and getItemViewType marks that last
 * slot as type 1 so onCreateViewHolder inflates the footer layout instead of a card.
 * onBindViewHolder fills only the group cards with the cover image, title, filter count, new tag
 * and a state label taken from downloadState. It also attaches click listeners that open the shop
 * for that group's items.
 */
package zenlabex.vilo.im.ui.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter.FilterGroupData;

import re.vilo.framework.logging.Logger;

public class FilterGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "a";

    private Context context;
    private List<FilterGroupData> groups;

    public FilterGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Always replaces the list with a new copy, so later changes to the caller's list do not reach
     * the adapter. A null or invalid input leaves an empty list, and getItemCount then returns 0,
     * so the footer is hidden as well.
     */
    public void setGroups(List<FilterGroupData> groups) {
        this.groups = new ArrayList<>();
        if (CaldaRenUtil.isValid(groups)) {
            this.groups.addAll(groups);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the footer slot chosen by getItemViewType; every other position gets a group
        // card.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shop_filter_group_footer, parent, false);
            return new FooterViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shop_filter_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only group cards are bound. The footer slot has no entry in groups, and indexing it
        // would go past the end of the list.
        if (getItemViewType(position) == 0) {
            FilterGroupData groupData = groups.get(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            Logger.catchInfo(TAG, "coverUrl=" + groupData.coverUrl + "CaldaRenUtil.resolveUri(groupData.coverUrl)=" + CaldaRenUtil.resolveUri(groupData.coverUrl));

            ReImageLoader.getInstance().displayImage(CaldaRenUtil.resolveUri(groupData.coverUrl), groupViewHolder.coverView, R.drawable.seize_logo, true, true, null, true);
            groupViewHolder.titleView.setText(groupData.title);
            groupViewHolder.filterNumView.setText(context.getString(R.string.Filters, groupData.filterNum));
            groupViewHolder.newTagView.setVisibility(groupData.isNew ? View.VISIBLE : View.GONE);

            // The label is made visible first because a recycled card may have been hidden
            // earlier. The states are: -1 shows an update or free label on the app colour, 100
            // shows a downloaded label on grey, and 0 to 99 shows a percentage, so 42 reads "42%".
            // Any other value, including the default -2, hides the label.
            groupViewHolder.stateView.setVisibility(View.VISIBLE);
            if (groupData.downloadState == -1) {
                if (groupData.isUpdate) {
                    groupViewHolder.stateView.setText(R.string.Update);
                } else {
                    groupViewHolder.stateView.setText(R.string.get_it_free);
                }
                groupViewHolder.stateView.setBackgroundColor(context.getResources().getColor(R.color.app_color));
            } else if (groupData.downloadState == 100) {
                groupViewHolder.stateView.setText(R.string.Downloaded);
                groupViewHolder.stateView.setBackgroundColor(Color.parseColor("#d8d8d8"));
            } else if (groupData.downloadState >= 0 && groupData.downloadState <= 99) {
                groupViewHolder.stateView.setText(groupData.downloadState + "%");
            } else {
                groupViewHolder.stateView.setVisibility(View.GONE);
            }

            // The cover, title and count views open the group; the new tag and the state label get
            // no listener here.
            bindClickListener(groupViewHolder.coverView, groupData);
            bindClickListener(groupViewHolder.titleView, groupData);
            bindClickListener(groupViewHolder.filterNumView, groupData);
        }
    }

    private void bindClickListener(View view, FilterGroupData groupData) {
        view.setOnClickListener(new FilterGroupClickListener(this, groupData));
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. With 3 groups the count is 4, so position 3 is
        // the footer and positions 0 to 2 are cards.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. An empty or invalid list gives 0, so nothing is shown at
        // all.
        if (CaldaRenUtil.isValid(groups)) {
            return groups.size() + 1;
        }
        return 0;
    }

}
