/*
 * Holds the views of one sticker grid cell and sizes them from the pager adapter's grid size,
 * reached through adapter.tabView.adapter. The sticker view is scaled to 0.3, and the cover gets a
 * matching inset.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.view.customView.StickerDownLoadIcon;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public StickerView stickerView;
    public ImageView coverView;
    public ProgressBar loadingView;
    public StickerDownLoadIcon downloadIcon;

    final StickerAdapter adapter;

    public StickerViewHolder(StickerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        stickerView = (StickerView) itemView.findViewById(R.id.sticker_view);
        // setViewSize is called on the class, not on this instance, and is repeated with the same
        // grid size for every holder that is created.
        StickerView.setViewSize(adapter.tabView.adapter.getGridSize());
        stickerView.setScale(0.3F);
        coverView = (ImageView) itemView.findViewById(R.id.sticker_cover);
        // Half of 30% of the cell goes on each side: with a 320-pixel grid, 320 × 0.3 / 2 = 48
        // pixels, so the cover is inset by the same factor that is given to setScale.
        int padding = (int) (adapter.tabView.adapter.getGridSize() * 0.3F / 2);
        coverView.setPadding(padding, padding, padding, padding);
        loadingView = (ProgressBar) itemView.findViewById(R.id.loading_view);
        downloadIcon = (StickerDownLoadIcon) itemView.findViewById(R.id.download_icon);

    }
}
