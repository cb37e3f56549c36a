/*
 * Shows one sound template's name in a dubbing list row, colouring it with the app colour when the
 * row's position equals the adapter's selected position and white otherwise.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import caldaren.vilo.im.audio.SoundTouchTemplate;

import zenlabex.vilo.im.R;

public class DubbingViewHolder extends RecyclerView.ViewHolder {

    final EditDubbingAdapter adapter;
    private TextView nameView;

    public DubbingViewHolder(EditDubbingAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        nameView = (TextView) itemView.findViewById(R.id.name);

    }

    /**
     * A null template returns early, so a recycled row keeps the text and colour it showed before.
     * The highlight compares against getAdapterPosition, so a row's colour changes only when the
     * adapter rebinds it, as its setters do with notifyDataSetChanged.
     */
    public void bind(SoundTouchTemplate soundTouchTemplate) {
        if(soundTouchTemplate == null) {
            return;
        }
        itemView.setTag(soundTouchTemplate);
        nameView.setText(soundTouchTemplate.getName());
        if(adapter.selectedPosition == getAdapterPosition()) {
            nameView.setTextColor(adapter.context.getResources().getColor(R.color.app_color));
        } else {
            nameView.setTextColor(adapter.context.getResources().getColor(R.color.white));
        }
    }

}
