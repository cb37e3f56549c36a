/*
 * Runnable that shows an extracted thumbnail file in the callback's holder cover, but only while
 * that holder's layout position still maps to the same item object in the owner's video list.
 */
package zenlabex.vilo.im.ui.localalbum.adapter;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

class ThumbRetryTask implements Runnable {

  final ThumbPathCallback callback;
  final String thumbPath;

  ThumbRetryTask(ThumbPathCallback callback, String thumbPath) {
    this.callback = callback;
    this.thumbPath = thumbPath;
  }

  @Override
  public void run() {
    // The holder may have been bound to another item while the thumbnail was extracted.
    int position = callback.holder.getLayoutPosition();
    // A negative position, which a holder without a layout position reports, or an index past the
    // list's end also ends the run; the item check is by reference, not equals.
    if (position < 0 || position >= callback.owner.videos.size() || callback.owner.videos.get(position) != callback.item) {
      return;
    }
    String path = ReImageLoader.filePrefix + thumbPath;
    // The load is requested as a square of itemSize by itemSize.
    ReImageLoader.getInstance().displayImage(path, callback.holder.cover, new com.nostra13.universalimageloader.core.assist.ImageSize(callback.owner.itemSize, callback.owner.itemSize), true, true, null);
  }
}
