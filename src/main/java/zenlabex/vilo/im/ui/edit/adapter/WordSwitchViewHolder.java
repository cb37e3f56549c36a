/*
 * Binds one sound tag row. The constructor looks up the name, image and select-marker views once,
 * and bind fills them from a tag. The marker is shown only when this row's adapter position equals
 * the adapter's selectedPosition.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.audio.SoundItemTag;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import zenlabex.vilo.im.R;

public class WordSwitchViewHolder extends RecyclerView.ViewHolder {

    final WordSwitchAdapter adapter;
    private View selectView;
    private TextView nameView;
    private ImageView imageView;

    public WordSwitchViewHolder(WordSwitchAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        nameView = (TextView) itemView.findViewById(R.id.name);
        imageView = (ImageView) itemView.findViewById(R.id.img);
        selectView = itemView.findViewById(R.id.select_view);
    }

    /**
     * With a null tag the row keeps its previous content and selection marker.
     */
    public void bind(SoundItemTag soundItemTag) {
        if (soundItemTag == null) {
            return;
        }
        // The row view carries its bound tag, replaced on each rebind.
        itemView.setTag(soundItemTag);
        // GONE rather than INVISIBLE, so an unselected row gives up the marker's space.
        if (getAdapterPosition() == adapter.selectedPosition) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }

        // Passing no listener means this load's outcome is not reported back to the holder.
        ReImageLoader.getInstance().displayImage(soundItemTag.getUrl(), imageView, true, true, null);
        nameView.setText(soundItemTag.getName());

    }

}
