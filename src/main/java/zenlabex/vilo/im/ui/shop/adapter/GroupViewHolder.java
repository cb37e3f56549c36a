/*
 * Caches the subviews of one group card and sizes the cover container when the holder is created.
 * The height is derived from the screen width, so every card's cover keeps the same aspect ratio
 * whatever the device.
 */
package zenlabex.vilo.im.ui.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ImageView coverView;
    TextView stateView;
    TextView filterNumView;
    TextView newTagView;

    public GroupViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.group_title);
        coverView = (ImageView) view.findViewById(R.id.group_cover);
        stateView = (TextView) view.findViewById(R.id.state_tip);
        filterNumView = (TextView) view.findViewById(R.id.filter_num_tip);
        newTagView = (TextView) view.findViewById(R.id.new_tip);

        View coverLayout = view.findViewById(R.id.group_cover_layout);
        ViewGroup.LayoutParams lp = coverLayout.getLayoutParams();
        // Integer arithmetic keeps the 347:250 width-to-height ratio against the full screen
        // width. For example, a 1080-pixel-wide screen gives 1080 * 250 / 347 = 778 pixels.
        lp.height = DensityUtils.screenWidth * 250 / 347;
        coverLayout.setLayoutParams(lp);
    }
}
