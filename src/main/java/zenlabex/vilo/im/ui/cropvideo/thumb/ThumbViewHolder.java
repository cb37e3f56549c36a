/*
 * Holds the thumbnail ImageView of one strip item, looked up once here so binding can reuse it.
 */
package zenlabex.vilo.im.ui.cropvideo.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import zenlabex.vilo.im.R;

public class ThumbViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbIcon;

    public ThumbViewHolder(View v) {
        super(v);
        thumbIcon = (ImageView) v.findViewById(R.id.thumb_icon);
    }
}
