/*
 * Hosts a horizontal list of filter groups and tracks the selected group through GroupAdapter.
 * Callers load groups with selectGroup, which picks the matching group or the first one.
 * refreshGroup, scrollToGroup and the getters then work on the adapter's data. Tapping a tab lets
 * GroupViewHolder change the selection; GroupClickListener then scrolls that tab toward the center
 * and passes the tap on to the listener given to setClickListener. A 250ms ValueAnimator is wired
 * to GroupScrollListener, which turns animated values into scroll steps through scrollOffset.
 */
package zenlabex.vilo.im.module.edit.widget.editgroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.base.widget.layoutmanager.LinearLayoutManagerWrapper;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterPresenter;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.utils.DensityUtils;

public class EditGroupView extends FrameLayout implements EditGroupListener
{
    /**
     * Package-visible so GroupClickListener and GroupScrollListener can scroll it.
     */
    RecyclerView  recyclerView;
    private GroupAdapter  adapter;

    private ValueAnimator scrollAnimator;
    /**
     * Easing that GroupClickListener passes to smoothScrollBy.
     */
    Interpolator interpolator;
    /**
     * Last animated value GroupScrollListener applied; each update scrolls by the difference from
     * it.
     */
    int scrollOffset;

    /**
     * Receives the tapped tab view after GroupClickListener has queued its scroll.
     */
    OnClickListener clickListener;

    /**
     * Copied from DensityUtils.screenWidth when the view is built; GroupClickListener centers tabs
     * on half of it.
     */
    int viewportWidth = DensityUtils.screenWidth;

    public EditGroupView(@NonNull Context context)
    {
        this(context, null);
    }

    public EditGroupView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EditGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_group, this);
        recyclerView = findViewById(R.id.group_list);
        // Horizontal and not reversed, so position 0 is the leftmost tab.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new GroupAdapter(context);
        recyclerView.setAdapter(adapter);

        interpolator = new AccelerateDecelerateInterpolator();
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scrollAnimator.setDuration(250);
        scrollAnimator.addUpdateListener(new GroupScrollListener(this));

        // On a tap, GroupViewHolder's own handler first updates the selection and then calls this
        // listener.
        adapter.setClickListener(new GroupClickListener(this));
    }

    public void setFilterPresenter(FilterPresenter filterPresenter)
    {
        if (adapter != null)
        {
            adapter.setFilterPresenter(filterPresenter);
        }
    }

    @Override
    public void onFilterChanged(int position)
    {

    }

    /**
     * With one group or none there is nothing to refresh; otherwise only the row holding groupId
     * is rebound, which redraws its reminder dot and color.
     */
    public void refreshGroup(int groupId)
    {
        int itemCount = adapter.getItemCount();
        if (itemCount <= 1)
        {
            return;
        }

        int index = adapter.indexOfGroupId(groupId);
        if (index >= 0)
        {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Returns the list index of the chosen group, or 0. Example: ids 5, 8, 9 with groupId 8 select
     * 8, load the list and return 1; groupId 7 selects 5 and returns 0. A list that isValid
     * rejects, or one with a single group, returns 0 and leaves the adapter as it was.
     */
    public int selectGroup(int groupId, List<TietieGroup> groups)
    {
        if (CaldaRenUtil.isValid(groups))
        {
            if (groups.size() == 1)
            {
                return 0;
            }
        } else
        {
            return 0;
        }

        int position = 0;
        for (TietieGroup group : groups)
        {
            if (groupId == group.getGroup_id())
            {
                // Selection is set before setGroups so the redraw that setGroups requests already
                // shows the new highlight.
                adapter.setSelectedGroupId(group.getGroup_id());
                adapter.setGroups(groups);
                return position;
            }
            position++;
        }

        // Fallback when no id matched; if isValid rejects the first entry, nothing is loaded, yet
        // 0 is still returned.
        TietieGroup group = groups.get(0);
        if (CaldaRenUtil.isValid(group))
        {
            adapter.setSelectedGroupId(group.getGroup_id());
            adapter.setGroups(groups);
        }

        return 0;
    }

    /**
     * Returns -1 for null, or for a group whose id is not in the adapter's list.
     */
    public int indexOfGroup(TietieGroup group)
    {
        if (group == null)
        {
            return -1;
        }

        return adapter.indexOfGroupId(group.getGroup_id());
    }

    public int getSelectedGroupId()
    {
        if (adapter != null)
        {
            return  adapter.getSelectedGroupId();
        }

        return -1;
    }

    /**
     * Index of the selected group's tab, or -1 when none is selected.
     */
    public int getSelectedPosition()
    {
        return adapter.indexOfGroupId(adapter.getSelectedGroupId());
    }

    /**
     * Ignores positions outside the list. It rebinds every tab so the one at position takes the
     * highlight color; smoothScrollToPosition only brings it on screen, not to the center, and
     * clickListener is not called.
     */
    public void scrollToGroup(int position)
    {
        if (position >= 0 && position < adapter.getItemCount())
        {
            recyclerView.smoothScrollToPosition(position);
            int groupId = adapter.getGroupIdAt(position);
            adapter.setSelectedGroupId(groupId);
            adapter.notifyDataSetChanged();
        }
    }

    public void setClickListener(OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
