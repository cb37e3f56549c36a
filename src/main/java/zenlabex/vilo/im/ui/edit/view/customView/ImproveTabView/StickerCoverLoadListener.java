/*
 * Follows the loading of one sticker's cover image through the universal image loader and switches
 * the cell's cover, progress bar and download icon to match. Each state callback first checks that
 * the loaded URI equals the cover view's tag as a string, so a load for a cover that the cell no
 * longer holds changes nothing. When the cover finishes, the item tagged on the loader's view
 * decides the next step: a downloaded sticker is reported to the tab view as clicked; otherwise,
 * depending on autoDownload, a download is started or the download icon is shown at zero progress.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadManager;

import com.nostra13.universalimageloader.core.assist.FailReason;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.view.customView.StickerDownLoadIcon;
import re.vilo.framework.logging.Logger;

class StickerCoverLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    public ImageView coverView;
    public ProgressBar loadingView;
    public StickerDownLoadIcon downloadIcon;
    public boolean autoDownload;

    final StickerAdapter adapter;

    /**
     * Builds from a bare item view and tags the cover with the item's cover string, which each
     * callback compares against, and with the item itself; autoDownload is switched on.
     */
    public StickerCoverLoadListener(StickerAdapter adapter, View view, TieTieItem2 item) {
        this.adapter = adapter;
        coverView = (ImageView) view.findViewById(R.id.sticker_cover);
        coverView.setTag(item.getItemCover());
        coverView.setTag(R.id.sticker_item, item);
        loadingView = (ProgressBar) view.findViewById(R.id.loading_view);
        downloadIcon = (StickerDownLoadIcon) view.findViewById(R.id.download_icon);
        autoDownload = true;
    }

    /**
     * Reuses the holder's views and sets no tags, so the callbacks act only if the cover tag was
     * set elsewhere. autoDownload keeps its default of false, so a finished cover of a sticker
     * that is not downloaded shows the download icon and starts no download.
     */
    public StickerCoverLoadListener(StickerAdapter adapter, StickerViewHolder holder) {
        this.adapter = adapter;
        coverView = holder.coverView;
        loadingView = holder.loadingView;
        downloadIcon = holder.downloadIcon;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // A null tag or a different URI means the result belongs to another cover, and the
        // callback leaves all three views as they are.
        if (coverView.getTag() != null && imageUri.equals(coverView.getTag().toString())) {
            Logger.catchDebug("EditStickerTabView", "cover onLoadingStarted:" + coverView.getTag().toString());
            downloadIcon.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (coverView.getTag() != null && imageUri.equals(coverView.getTag().toString())) {
            Logger.catchDebug("EditStickerTabView", "cover onLoadingFailed:" + coverView.getTag().toString());
            Logger.catchDebug("EditStickerTabView", "cover onLoadingFailed:" + (TieTieItem2) view.getTag(R.id.sticker_item));
            // On failure the cover and the progress bar are hidden, and only the download icon
            // stays visible.
            coverView.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (coverView.getTag() != null && imageUri.equals(coverView.getTag().toString())) {
            Logger.catchDebug("EditStickerTabView", "cover onLoadingComplete:" + coverView.getTag().toString());
            coverView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            // The item is read from the view that the loader passed in, not from coverView. A
            // missing tag, or a tag of another type, falls to the else branch and shows the
            // download icon at zero progress.
            Object item = view.getTag(R.id.sticker_item);
            if (item != null && item instanceof TieTieItem2) {
                TieTieItem2 srcItem = (TieTieItem2) item;
                // Stickers that are already downloaded go straight to the tab view as a click
                // report, through the adapter's tabView.
                if (srcItem.isDownloadOK()) {
                    adapter.tabView.reportStickerClick(srcItem);
                } else {
                    if (autoDownload) {
                        SingleDownloadManager.startSingleDownload(srcItem);

                    } else {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadIcon.setProgress(0);
                    }
                }
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setProgress(0);
            }
        }
    }

    /**
     * Cancellation changes none of the three views.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
