/*
 * Binds one filter entry into its cell. It sets margins from the position and item count, shows
 * the reminder dot, and shows or hides the download cover by download status. It then gives
 * FilterItemView the item, the adjust flag, the selected id and a new click handler, and calls
 * bindData last. Layout values and group id come from the owning FilterAdapter, which the click
 * handler also reaches through this holder. Download progress and errors can later be pushed into
 * the cover without a full rebind.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.base.BaseViewHolder;
import zenlabex.vilo.im.module.base.TietieChecker;
import zenlabex.vilo.im.ui.camera.customview.CoverDownloadImageView;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.utils.DensityUtils;

class FilterItemHolder extends BaseViewHolder<TieTieItem2>
{
    FilterItemView filterView;
    View           redDot;
    CoverDownloadImageView coverView;

    final FilterAdapter filterAdapter;

    public FilterItemHolder(FilterAdapter filterAdapter, View view)
    {
        super(filterAdapter, view);
        this.filterAdapter = filterAdapter;

        filterView = view.findViewById(R.id.filter_item);
        coverView = view.findViewById(R.id.download);
        // initViews runs once per holder, before any setItem or bindData call made in bind.
        filterView.initViews();

        redDot = view.findViewById(R.id.red);
    }

    @Override
    public void bind(TieTieItem2 item)
    {
        if (item == null)
        {
            // A null item leaves the cell showing whatever it last bound.
            return;
        }

        int position = getAdapterPosition();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int itemCount = filterAdapter.getItemCount();
        // With three items or fewer, positions 0, 1, 2 get left margins 0, 40dp, 40dp; rightMargin
        // is not touched on this path, so it keeps any value from an earlier bind of the same
        // view.
        if (itemCount <= 3)
        {
            if (position == 0)
            {
                params.leftMargin = 0;
            } else
            {
                params.leftMargin = DensityUtils.dpToPx(40.0F);
            }
        } else
        {
            // Example with 5 items: position 0 gets edgeMargin left and itemPadding right, 1 to 3
            // get 0 left and itemPadding right, and 4 gets 0 left and edgeMargin right.
            if (position == 0)
            {
                params.leftMargin = filterAdapter.edgeMargin;
                params.rightMargin = filterAdapter.itemPadding;
            } else if (position < filterAdapter.getItemCount() - 1)
            {
                params.leftMargin = 0;
                params.rightMargin = filterAdapter.itemPadding;
            } else
            {
                params.leftMargin = 0;
                params.rightMargin = filterAdapter.edgeMargin;
            }
        }

        if (item.isShowReminder())
        {
            redDot.setVisibility(View.VISIBLE);
        } else
        {
            redDot.setVisibility(View.GONE);
        }

        // The params were edited in place; setting them again makes the new margins apply.
        itemView.setLayoutParams(params);

        item.getItem_id();

        TietieItemStatus status = item.getTietieItemStatus();
        // download status 1: done, 2: not started, 3: in progress
        if (CaldaRenUtil.isValid(status))
        {
            if (status.mDownStatus == 1)
            {
                coverView.setVisibility(View.GONE);
                coverView.updateProgress(item, 100f);
            } else if (status.mDownStatus == 2)
            {
                coverView.setVisibility(View.VISIBLE);
                coverView.updateProgress(item, 0f);
            } else if (status.mDownStatus == 3)
            {
                coverView.setVisibility(View.VISIBLE);
                coverView.updateProgress(item, status.mDownloadProgress);
            }
        }

        filterView.setItem(item);

        // Every item in a paused, active or filter group gets adjust active; in any other group
        // only the item with ID_PRIMARY does.
        if (TietieChecker.isGroupPaused(filterAdapter.groupId) || TietieChecker.isGroupActive(filterAdapter.groupId) || TietieChecker.isFilterGroup(filterAdapter.groupId))
        {
            filterView.setAdjustActive(true);
        } else
        {
            filterView.setAdjustActive(item.getItem_id() == TieConstants.ID_PRIMARY);
        }

        // The adapter holds the selected item's id, which the view compares with its item's id.
        filterView.setSelectedItemId(filterAdapter.selectedItemId);
        // A new handler on each bind captures this item and the adapter position it has now.
        filterView.setClickListener(new FilterItemClickHandler(this, item, position));
        // Called after every setter so the view draws with the item, flags, selection and listener
        // already in place.
        filterView.bindData();
    }

    /**
     * Updates this cell's cover directly; the null check covers a layout that has no
     * R.id.download, since findViewById then returns null.
     */
    public void setDownloadProgress(TieTieItem2 tie, float progress)
    {
        if (coverView != null)
        {
            coverView.updateProgress(tie, progress);
        }
    }

    public void setDownloadError(TieTieItem2 item, TieException exception)
    {
        if (coverView != null)
        {
            coverView.onDownloadError(item, exception);
        }
    }
}
