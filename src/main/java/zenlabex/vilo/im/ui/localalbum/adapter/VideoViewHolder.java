/*
 * Holds one grid cell's views, fixes the cell height to the adapter's itemSize and turns a tap on
 * the cover into an action. A tap must pass a 300 ms debounce and a storage check. Type 2 items
 * are then checked for a placeholder thumb, a minimum duration and filled video info before their
 * path and item are written into the adapter's extras and opened. Type 3 items are reported to the
 * adapter's select listener unless they carry the placeholder.
 */
package zenlabex.vilo.im.ui.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.media.MediaAlbumHelper;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;
import zenlabex.vilo.im.ui.edit.dialog.ChangeAnotherToast;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ToastManager;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  RelativeLayout container;
  ImageView cover;
  TextView durationText;
  View alphaView;
  final VideoGridAdapter owner;
  
  public VideoViewHolder(VideoGridAdapter owner, View itemView) {
    super(itemView);
    this.owner = owner;
    container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
    cover = (ImageView) itemView.findViewById(R.id.video_cover_image);
    durationText = (TextView) itemView.findViewById(R.id.video_duration_text);
    alphaView = itemView.findViewById(R.id.view_alpha);
    
    // Only the height is overridden, so every cell is itemSize tall whatever height the layout
    // gave it.
    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
    params.height = owner.itemSize;
    container.setLayoutParams(params);
    
    cover.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    //防止重复点击
    if (!CaldaRenUtil.isClickAllowed300ms()) {
      Logger.catchDebug("LocalVideoListAdapter", "no response click to take photo");
      return;
    }
    if (!AppDirectoryHelper.hasEnoughStorage()) {
      TakeZenlabexFragment.postStorageFullEvent();
      return;
    }

    // Reads the adapter's current list at this holder's position, so that list must not change
    // without notifying the adapter.
    VideoItem item = owner.videos.get(getPosition());
    if (item.getViewType() == 2) {
      String thumb = item.getThumbPath();
      // The placeholder is set by ThumbPathCallback or ThumbLoadListener when no thumbnail could
      // be made.
      if(!StringUtils.isEmpty(thumb) && thumb.equals(owner.placeholderThumb)) {
        ToastManager.showShortToastRes(owner.context, R.string.Video_cant_be_imported);
      }else if(item.getDuration() < 1200) {
        //视频时长要求大于等于1.2s
        new ChangeAnotherToast(owner.context).show(R.string.Video_needs_at_least);
      }else {
        //上报视频时长
        YoyoStatisticsAgent.reportWithPairs(21302, "duration", String.valueOf(item.getDuration() / 1000));

        // An item of duration 5400 passes the 1200 check and is reported above as "5";
        // fillVideoInfo must also succeed before navigation happens.
        if(!MediaAlbumHelper.getInstance(BaseApplication.getInstance()).fillVideoInfo(item)){
          ToastManager.showShortToastRes(owner.context, R.string.Video_cant_be_imported);
        }else{

          // Writes into the adapter's shared Bundle, so these keys overwrite those from an earlier
          // tap, and that same Bundle is handed to openVideo.
          owner.extras.putString("extra_video_path", item.getPath());
          owner.extras.putSerializable("extra_video_info", item);

          NavigationManager.getInstance().openVideo(owner.extras);
        }
      }
    }else if(item.getViewType() == 3) {
      String thumb = item.getThumbPath();
      if (!StringUtils.isEmpty(thumb) && thumb.equals(owner.placeholderThumb)) {
        ToastManager.showShortToastRes(owner.context, R.string.photo_cant_be_imported);
      }else {
        if(owner.listener != null) {
          //反馈点击事件给外部
          owner.listener.onPathSelected(item.getPath());
        }
      }
    }
  }
}
