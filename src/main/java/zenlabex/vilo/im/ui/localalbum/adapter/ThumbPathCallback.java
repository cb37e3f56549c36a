/*
 * Receives the outcome of a video thumbnail request. A non-empty saved path is posted to the UI
 * thread inside a ThumbRetryTask, while an empty or null path marks the item with the adapter's
 * placeholder thumb so taps on it are refused.
 */
package zenlabex.vilo.im.ui.localalbum.adapter;

import caldaren.vilo.im.util.ThumbnailCallback;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.UiThread;

class ThumbPathCallback implements ThumbnailCallback {

  final VideoGridAdapter owner;
  final VideoViewHolder holder;
  final VideoItem item;

  ThumbPathCallback(VideoGridAdapter owner, VideoViewHolder holder, VideoItem item) {
    this.owner = owner;
    this.holder = holder;
    this.item = item;
  }

  @Override
  public int onThumbnailSaved(String path) {
    if(!StringUtils.isEmpty(path)) {
      UiThread.post(new ThumbRetryTask(this, path));
    }else {
      item.setThumbPath(owner.placeholderThumb);
    }
    return 0;
  }
}
