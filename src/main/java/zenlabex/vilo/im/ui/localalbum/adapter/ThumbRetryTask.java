package zenlabex.vilo.im.ui.localalbum.adapter;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

/**
 * Runs on the UI thread and shows a saved thumbnail file in the holder's cover at cell size.
 */
class ThumbRetryTask implements Runnable {

  final ThumbPathCallback callback;
  final String thumbPath;

  ThumbRetryTask(ThumbPathCallback callback, String thumbPath) {
    this.callback = callback;
    this.thumbPath = thumbPath;
  }

  @Override
  public void run() {
    // The loader's file prefix turns the plain local path into a URI it can load.
    String path = ReImageLoader.filePrefix + thumbPath;
    ReImageLoader.getInstance().displayImage(path, callback.holder.cover, new com.nostra13.universalimageloader.core.assist.ImageSize(callback.owner.itemSize, callback.owner.itemSize), true, true, null);
  }
}
