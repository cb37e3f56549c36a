/*
 * Holds the image view of one waveform bar so MusicWaveAdapter can recolor and resize it.
 */
package zenlabex.vilo.im.ui.localmusic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import zenlabex.vilo.im.R;

public class BarViewHolder extends RecyclerView.ViewHolder {

    ImageView bar;

    public BarViewHolder(View view) {
        super(view);
        bar = (ImageView) view.findViewById(R.id.music_line);
    }
}
