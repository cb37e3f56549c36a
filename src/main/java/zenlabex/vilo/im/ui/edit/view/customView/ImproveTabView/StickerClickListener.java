/*
 * Handles a tap on a sticker cell. Taps within 300 ms of the previous one are ignored. The
 * listener then looks up the item for the position captured at bind time. With the cover on disk,
 * a downloaded item is reported and, for location or weather groups, checked against the current
 * recording model before adapter.selectItem is called. An item that is not downloaded starts a
 * single download. Without a cover file, a tap re-requests the cover image. Network failures post
 * a ToggleEvent carrying the network-unavailable message.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.view.View;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.takevideomodule.takeNpa.NPAVideoDataModel;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadManager;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;

class StickerClickListener implements View.OnClickListener  {
    final StickerAdapter adapter;
    final int position;
    /**
     * The holder is used only to reload its cover view when the cover file is missing.
     */
    final StickerViewHolder holder;

    StickerClickListener(StickerAdapter adapter, int position, StickerViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!CaldaRenUtil.isClickAllowed300ms()) {
            return;
        }
        int itemId = adapter.itemIds.get(position);
        TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(itemId);
        Logger.catchDebug("EditStickerTabView",
                "select:" + item);
        Logger.catchDebug("EditStickerTabView",
                "本地封面路径:" + item.getItemCoverLocalPath());
        if (adapter.tabView.hasCoverFile(item)) {
            switch (item.getDownloadStatus()) {
                // Status 1 is a downloaded item, which can be applied.
                case 1:
                    EditStickerTabView.reportStickerClick(item);
                    switch (item.getGroupType()) {
                        // 需要位置或天气信息的贴纸
                        case 10:
                        case 18:
                        case 23:
                        case 14:
                        case 20:
                        case 21:
                        case 27:
                            // The model for the current beauty index supplies the location data
                            // that these sticker groups need.
                            int index = BeautyManager.getInstance().getIndex();
                            NPAVideoDataModel model = adapter.getModel(index);
                            // With no model or no location, every one of these groups shows a
                            // warning for its group type instead of being selected.
                            if (model != null && model.location != null) {
                                // Weather-based groups (14, 20, 21, 23, 27) need valid weather
                                // data. The else-if branch below handles groups 10 and 18, which
                                // need a valid location.
                                if (item.getGroupType() == 14
                                        || item.getGroupType() == 20
                                        || item.getGroupType() == 21
                                        || item.getGroupType() == 23
                                        || item.getGroupType() == 27) {
                                    if (model.location.isWeatherValid()) {
                                        adapter.selectItem(position);
                                    } else {
                                        adapter.tabView.showWarning(item.getGroupType());
                                    }
                                } else if (item.getGroupType() == 10
                                        || item.getGroupType() == 18
                                        || item.getGroupType() == 21) {
                                    if (model.location.isLocationValid()) {
                                        adapter.selectItem(position);
                                    } else {
                                        adapter.tabView.showWarning(item.getGroupType());
                                    }
                                }
                            } else {
                                adapter.tabView.showWarning(item.getGroupType());
                            }
                            break;
                        default:
                            adapter.selectItem(position);
                            break;
                    }
                    break;

                // Status 2 is not yet downloaded; a tap starts the download only when the network
                // is available. Status 3, downloading, matches no case, so a tap during download
                // does nothing.
                case 2:
                    if (NetworkUtils.isNetworkAvailable()) {
                        SingleDownloadManager.startSingleDownload(item);
                    } else {
                        EventBus.post(new ToggleEvent(adapter.tabView.getContext().getString(R.string.Network_unavailable), true));
                    }
                    break;
            }
        } else {
            // The listener built here carries the tapped view and item so the reload can finish
            // the selection flow for this cell.
            if (NetworkUtils.isNetworkAvailable()) {
                com.nostra13.universalimageloader.yoyo.ReImageLoader.getInstance().displayImage(item.getItemCover(),
                        holder.coverView, true, true,
                        new StickerCoverLoadListener(adapter, view, item));
            } else {
                EventBus.post(new ToggleEvent(adapter.tabView.getContext().getString(R.string.Network_unavailable), true));
            }
        }
    }
}
