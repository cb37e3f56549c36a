package zenlabex.vilo.im.ui.localalbum.adapter;

import com.nostra13.universalimageloader.yoyo.a_2;

class ThumbRetryTask implements Runnable {

  final ThumbPathCallback callback;
  final String thumbPath;

  ThumbRetryTask(ThumbPathCallback callback, String thumbPath) {
    this.callback = callback;
    this.thumbPath = thumbPath;
  }

  @Override
  public void run() {
    String path = a_2.b_3 + thumbPath;
    a_2.a().a(path, callback.holder.cover, new com.nostra13.universalimageloader.yoyo.core.assist.c(callback.owner.itemSize, callback.owner.itemSize), true, true, null);
  }
}
