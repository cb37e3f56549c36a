/*
 * Handles a failed thumbnail load for a grid item by retrying the display with the item's own path
 * at the grid cell size. If that retry throws, the item is marked with the adapter's placeholder
 * thumb path, which later makes a tap on it show the cannot-import message.
 */
package zenlabex.vilo.im.ui.localalbum.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

class ThumbLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

  final VideoGridAdapter owner;
  final VideoItem item;

  ThumbLoadListener(VideoGridAdapter owner, VideoItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onLoadingStarted(String path, View view) {

  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    try {
      // The retry passes a null listener, so a second failure does not loop back into this method.
      ReImageLoader.getInstance().displayImage(CaldaRenUtil.resolveUri(item.getPath()), (ImageView) view, new com.nostra13.universalimageloader.core.assist.ImageSize(owner.itemSize, owner.itemSize), true, true, null);
    }catch (Exception e) {
      item.setThumbPath(owner.placeholderThumb);

      e.printStackTrace();
    }
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

  }

}
