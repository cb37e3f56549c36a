/*
 * Holds the check icon, label and clickable container of the header row inflated from
 * watermarkhead, looked up once so WatermarkAdapter can rebind them without searching the view
 * tree again.
 */
package zenlabex.vilo.im.ui.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenlabex.vilo.im.R;

class WatermarkHeadHolder extends RecyclerView.ViewHolder {
    final WatermarkAdapter adapter;
    ImageView addIcon;
    TextView addText;
    RelativeLayout addContainer;

    WatermarkHeadHolder(WatermarkAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        addIcon = (ImageView) view.findViewById(R.id.iv_add_watermark);
        addText = (TextView) view.findViewById(R.id.tv_add_watermark);
        addContainer = (RelativeLayout) view.findViewById(R.id.is_add_watermark);
    }
}
