/*
 * Binds a grid of media items to fixed-size cells and chooses the work for each item by its view
 * type. Type 2 items get a duration label and a thumbnail requested from VideoThumbnailExtractor;
 * type 3 items get their picture thumbnail loaded through the image loader. The item list, cell
 * size, placeholder marker, select listener and extras Bundle are package fields that
 * VideoViewHolder and the thumbnail callbacks read.
 */
package zenlabex.vilo.im.ui.localalbum.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.VideoThumbnailExtractor;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.util.ArrayList;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import re.vilo.framework.utils.DensityUtils;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  ArrayList<VideoItem> videos = new ArrayList<>();
  Context context;
  int itemSize;
  OnItemSelectListener listener;
  /**
   * Marker stored as an item's thumb path when no thumbnail could be produced; VideoViewHolder
   * compares against it to refuse the item.
   */
  String placeholderThumb = "thumb_path_is_null";
  Bundle extras;

  public VideoGridAdapter(Context context, Bundle extras) {
    this.context = context;
    // Three cells per row after 8 dp of spacing: with a 1080 px screen and dpToPx(8f) giving 24,
    // each cell is (1080 - 24) / 3 = 352 px.
    itemSize = (DensityUtils.getScreenWidth() - DensityUtils.dpToPx(8f)) / 3;
    this.extras = extras;

  }

  public void setVideos(ArrayList<VideoItem> videos) {
    this.videos.clear();
    this.videos.addAll(videos);
  }


  @Override
  public int getItemViewType(int position) {
    // Out-of-range positions get -1, which no case in onBindViewHolder handles.
    if (position >= videos.size()) {
      return -1;
    }
    return videos.get(position).getViewType();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new VideoViewHolder(this,
            LayoutInflater.from(context).inflate(R.layout.gird_item_select_video, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position >= videos.size()) {
      return;
    }
    final VideoItem item = videos.get(position);
    final VideoViewHolder viewHolder = (VideoViewHolder) holder;
    // Clears the image left by a recycled holder before the asynchronous load fills it.
    viewHolder.cover.setImageDrawable(null);

    switch (getItemViewType(position)) {
      case 2:
        viewHolder.alphaView.setVisibility(View.VISIBLE);
        viewHolder.durationText.setVisibility(View.VISIBLE);
        viewHolder.durationText.setText(CaldaRenUtil.formatDuration(item.getDuration()));
        VideoThumbnailExtractor
            .getInstance().requestThumbnail(item.getPath(), itemSize, itemSize, true, new ThumbPathCallback(this, viewHolder, item));
        break;
    case 3:
      viewHolder.alphaView.setVisibility(View.GONE);
      viewHolder.durationText.setVisibility(View.GONE);
      //在此处加载图片
      ReImageLoader.getInstance().displayImage(CaldaRenUtil.resolveUri(item.getPicThumbPath()), viewHolder.cover,
          new com.nostra13.universalimageloader.core.assist.ImageSize(itemSize, itemSize), true, true, new ThumbLoadListener(this, item));
      break;
    default:
      break;
    }
  }

  @Override
  public int getItemCount() {
    if (CaldaRenUtil.isValid(videos)) {
      return videos.size();
    }
    return 0;
  }

  public void setSelectListener(OnItemSelectListener listener) {
    this.listener = listener;
  }
}
