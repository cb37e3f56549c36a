/*
 * Binds one sticker group's item ids to grid cells for the sticker tab. It gets the ids from the
 * tab view's sticker controller and looks up each item in the shared item pool. Each cell shows a
 * cover, a download indicator or an animated StickerView, depending on the item's download state.
 * A play mode field decides what newly bound animations do. Clicks go to StickerClickListener,
 * which calls back into selectItem, getModel and the tab view. Recycled cells release their
 * players.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.takevideomodule.takeNpa.NPAVideoDataModel;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.StickerCoverFactory;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;

public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    private final Context context;
    /**
     * Fixed pixel height applied to every inflated cell.
     */
    private int itemHeight;

    /**
     * 动画播放模式
     */
    private int playMode = 0;

    /**
     * Positions in this list are adapter positions; StickerClickListener indexes it directly with
     * the position captured at bind time.
     */
    List<Integer> itemIds = new ArrayList<>();
    final EditStickerTabView tabView;

    public StickerAdapter(EditStickerTabView tabView, Context context, TietieGroup group, int itemHeight) {
        super();
        this.tabView = tabView;
        this.context = context;
        // tabView must be assigned before this call because loadGroup reads its sticker
        // controller.
        loadGroup(group);
        this.itemHeight = itemHeight;
    }

    /**
     * Replaces the id list only; the caller has to notify the adapter for visible cells to change.
     */
    public void loadGroup(TietieGroup group) {
        itemIds = tabView.stickerController.getGroupItems(group);
        Logger.catchDebug("EditStickerTabView", group.getGroup_id() + "::" + group.getGroup_name()
                + ": mItemIds size:" + itemIds.size());
    }

    /**
     * Called only while binding a downloaded, non-special item, so a mode change reaches a cell
     * only when it is next bound. Mode 0 starts the player and immediately pauses it. Other values
     * do nothing.
     */
    private void applyPlayMode(StickerViewHolder viewHolder) {
        switch (playMode) {
            case 0:
                // 启动后立即暂停
                viewHolder.stickerView.start();
                viewHolder.stickerView.pause();
                break;
            case 1:
                // 恢复播放
                viewHolder.stickerView.start();
                break;
            case 2:
                // 暂停播放
                viewHolder.stickerView.pause();
                break;
            case 3:
                // 释放播放器
                viewHolder.stickerView.release();
                break;
        }
    }

    /**
     * 恢复动画
     */
    public void startAnimation() {
        // Only records the mode; cells already on screen keep their current state until they are
        // rebound.
        playMode = 1;
    }

    /**
     * 暂停动画
     */
    public void pauseAnimation() {
        playMode = 2;
    }

    /**
     * 释放动画
     */
    public void releaseAnimation() {
        playMode = 3;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_sticker_item, viewGroup, false);
        // The cast works because inflating with a RecyclerView parent and attachToRoot false
        // yields RecyclerView.LayoutParams.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        lp.height = itemHeight;
        return new StickerViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder viewHolder, int i) {
        int itemId = itemIds.get(i);

        TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(itemId);
        if (item != null) {
            Logger.catchDebug("EditStickerTabView", "onBindViewHolder:" + i + ":anim:" + playMode
                    + "::" + item.getItem_name() + "/" + item.getItem_id() + ":cover:"
                    + tabView.hasCoverFile(item) + ":res:" + item.isDownloadOK());
            if (tabView.hasCoverFile(item)) {
                com.nostra13.universalimageloader.yoyo.ReImageLoader.getInstance().displayImage(item.getItemCover(),
                        viewHolder.coverView, true, true, null);
                // Status 1 means the resources are ready, 2 means not yet downloaded (empty
                // indicator), and 3 means downloading (indicator shows progress). Any other status
                // leaves the cell as the recycled holder had it.
                switch (item.getDownloadStatus()) {
                    case 1:
                        tabView.resetStickerItem(viewHolder.itemView);
                        // Special items show a static generated cover at scale 0, which makes the
                        // drawn size equal the full view size, instead of running an animation.
                        if (TieTieItem2.IsSpecialItem(item)) {
                            viewHolder.stickerView.setScale(0);
                            viewHolder.stickerView.setImageBitmap(StickerCoverFactory.createCoverBitmap(item.getGroupType()));
                        } else {
                            viewHolder.stickerView.setScale(0.3f);
                            viewHolder.stickerView.setItem(item);
                            applyPlayMode(viewHolder);
                        }
                        break;
                    case 2:
                        tabView.hideViews(viewHolder);
                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        viewHolder.downloadIcon.setProgress(0);
                        break;
                    case 3:
                        tabView.hideViews(viewHolder);
                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        // The clamped fraction is scaled to a percentage; for example, 0.42
                        // becomes 42.
                        viewHolder.downloadIcon.setProgress((int) (tabView.clampProgress(item.getTietieItemStatus().mDownloadProgress) * 100));
                        break;
                }
            } else {
                // 这个item的封面文件还没有下载
                viewHolder.coverView.setTag(item.getItemCover());
                viewHolder.coverView.setTag(R.id.sticker_item, item);
                String uri = item.getItemCover();
                if (!TextUtils.isEmpty(uri)) {
                    com.nostra13.universalimageloader.yoyo.ReImageLoader.getInstance().displayImage(uri, viewHolder.coverView, true, true,
                            new StickerCoverLoadListener(this, viewHolder));
                }
            }

            // Tagging the cell with the item id lets other code find the cell for an item.
            viewHolder.itemView.setTag(item.getItem_id());

            // The listener captures the bind-time position, which stays valid only until the list
            // changes without a rebind.
            viewHolder.itemView.setOnClickListener(new StickerClickListener(this, i, viewHolder));
        } else {
            Logger.catchVerbose("EditStickerTabView", "item " + i + " is null;");
        }
    }

    @Override
    public void onViewRecycled(StickerViewHolder stickerViewHolder) {
        super.onViewRecycled(stickerViewHolder);
        // Stops and drops the cell's frame player so that off-screen cells keep no player alive.
        stickerViewHolder.stickerView.release();
    }

    @Override
    public int getItemCount() {
        return itemIds.size();
    }

    /**
     * 选中某一个位置
     */
    void selectItem(int position) {
        // Fires the selection callback before recording the sticker as recent.
        int itemId = itemIds.get(position);
        if (tabView.removeStickerListener != null) {
            tabView.removeStickerListener.onSelectionChanged(itemId, true);
        }
        tabView.stickerController.recordRecentSticker(itemId);
    }

    /**
     * 不提供数据，记录错误并返回null
     */
    NPAVideoDataModel getModel(int index) {
        Logger.catchError("sticker", "models is null or mSelectIndex error");
        return null;
    }
}
