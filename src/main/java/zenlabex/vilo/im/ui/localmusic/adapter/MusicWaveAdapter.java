/*
 * Draws an amplitude list as a row of bars, one RecyclerView item per value. Each bar's width
 * scales with the value's magnitude and its color shows whether the value is positive.
 */
package zenlabex.vilo.im.ui.localmusic.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

public class MusicWaveAdapter extends RecyclerView.Adapter {

    private ArrayList<Double> amplitudes;

    public void setAmplitudes(ArrayList<Double> amplitudes) {
        this.amplitudes = amplitudes;
        // Replacing the list redraws every bar at once.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a BarViewHolder.
        bindBar((BarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public BarViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_line_item, parent, false);
        return new BarViewHolder(view);
    }

    public void bindBar(BarViewHolder holder, int position) {

        // Positions outside the list leave the holder as it was.
        if(amplitudes != null && position >=0 && position < amplitudes.size()) {
            double value = amplitudes.get(position);
            // Positive values get an opaque light grey bar; zero and negative values get a fully
            // transparent one.
            if(value > 0) {
                holder.bar.setImageDrawable(new ColorDrawable(0xFFCDCDCD));
            } else {
                holder.bar.setImageDrawable(new ColorDrawable(0x00FFFFFF));
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bar.getLayoutParams();

            // Width is the absolute value times 2dp in pixels; for example -1.5 on a screen where
            // 2dp is 6px gives a transparent bar 9px wide.
            params.width = (int)(Math.abs(value)* DensityUtils.dpToPx(2.0F));
            holder.bar.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        if (CaldaRenUtil.isValid(amplitudes)) {
            return amplitudes.size();
        }
        return 0;
    }
}
