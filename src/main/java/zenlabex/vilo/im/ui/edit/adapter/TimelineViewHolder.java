/*
 * Wraps one TimelineAdapter row view and keeps a reference to the adapter.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import zenlabex.vilo.im.R;

public class TimelineViewHolder extends RecyclerView.ViewHolder {

    final TimelineAdapter adapter;
    ImageView image;

    /**
     * @param type     0 第一项：头部模板
     *                 1 时间轴item
     */
    public TimelineViewHolder(TimelineAdapter adapter, View itemView, int type) {

        super(itemView);
        this.adapter = adapter;
        // Only type 1 rows look up the thumbnail view; for any other type, image stays null.
        if (type == 1) {
            image = (ImageView) itemView.findViewById(R.id.thumb_icon);
        }

    }

}
