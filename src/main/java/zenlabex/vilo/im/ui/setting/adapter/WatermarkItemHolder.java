/*
 * Holds the check icon, preview image and clickable container of a style row inflated from
 * watermark_item, found once per holder so binding only sets images and the click listener.
 */
package zenlabex.vilo.im.ui.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zenlabex.vilo.im.R;

class WatermarkItemHolder extends RecyclerView.ViewHolder {
    final WatermarkAdapter adapter;
    ImageView checkIcon, previewImage;
    RelativeLayout itemContainer;

    WatermarkItemHolder(WatermarkAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        checkIcon = (ImageView) view.findViewById(R.id.watermark_item);
        previewImage = (ImageView) view.findViewById(R.id.iv_watermark_item);
        itemContainer = (RelativeLayout) view.findViewById(R.id.rl_item_watermark);
    }
}
