/*
 * Drives a RecyclerView of video thumbnails with one header cell in front. getItemCount adds one
 * slot for the header, getItemViewType marks position 0 as type 0, and bindItem maps every later
 * position back to items with an offset of one. The header follows showHeader for its visibility
 * and, when tapped, posts the panel event through EditNpaClickListener. Each thumbnail's width is
 * thumbWidth times its item's scale, and its image is loaded through ReImageLoader.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.util.ArrayList;

import zenlabex.vilo.im.R;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.edit.view.layout.EditTimelineItem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

/**
 * Video thumbnail timeline. Position 0 is a header button and positions 1..n show items 0..n-1.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineViewHolder> {

    /**
     * Read from the current activity when the class loads, so an activity must already exist at
     * that point.
     */
    public static final int thumbWidth = DensityUtils.getDimensionPixelSize(NavigationManager.getCurrentActivity(), R.dimen.edit_video_thumb_width);
    // 是否显示头部
    private boolean showHeader;
    // 缩略图片
    private ArrayList<EditTimelineItem> items = new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show only after the
     * caller notifies the adapter.
     */
    public ArrayList<EditTimelineItem> getItems() {
        return items;
    }

    public TimelineViewHolder createItemHolder(ViewGroup parent, int viewType) {
        TimelineViewHolder holder = null;
        // Type 0 gets the header layout and any other type the thumbnail layout. The holder is
        // given the type so that only thumbnail holders look up their image view.
        if (viewType == 0) {
            View thumbView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_edit_npa_item, parent, false);
            holder = new TimelineViewHolder(this, thumbView, viewType);
        } else {
            View capView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_video_thumb_item, parent, false);
            holder = new TimelineViewHolder(this, capView, viewType);
        }
        return holder;
    }

    public void bindItem(TimelineViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            Logger.catchDebug("EditTimelineLayout", "头部：" + holder.itemView + ":mShowHeader:" + showHeader);
            // INVISIBLE rather than GONE, so the header keeps its space at the start of the strip
            // even when hidden.
            holder.itemView.setVisibility(showHeader ? View.VISIBLE : View.INVISIBLE);
            // A new listener is set on every bind and replaces the one left on a recycled header
            // view.
            holder.itemView.setOnClickListener(new EditNpaClickListener(this));
        } else {
            // The offset of one skips the header.
            EditTimelineItem item = items.get(position - 1);
            // An invalid item hides the image, so a recycled row does not keep showing an old
            // thumbnail.
            if (CaldaRenUtil.isValid(item)) {
                holder.image.setVisibility(View.VISIBLE);
                // Example: scale 0.5 with a 100px thumbWidth gives a 50px wide image.
                holder.image.getLayoutParams().width = (int) (thumbWidth * item.scale);
                // d_f0f0f0 is the placeholder drawable passed for this load.
                ReImageLoader.getInstance().displayImage(item.url, holder.image, R.drawable.d_f0f0f0, true, true, new ThumbLoadListener(this));
            } else {
                holder.image.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty or invalid list shows nothing at all, not even the header.
        if (CaldaRenUtil.isValid(items)) {
            return items.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is treated as a thumbnail.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        bindItem(holder, position);
    }
}
