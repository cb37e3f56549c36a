package zenlabex.vilo.im.ui.localalbum.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.yoyo.a_2;
import com.nostra13.universalimageloader.yoyo.core.assist.FailReason;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

class ThumbLoadListener implements com.nostra13.universalimageloader.yoyo.core.listener.a {

  final VideoGridAdapter owner;
  final VideoItem item;

  ThumbLoadListener(VideoGridAdapter owner, VideoItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void a(String path, View view) {

  }

  @Override
  public void a(String imageUri, View view, FailReason failReason) {
    try {
      a_2.a().a(CaldaRenUtil.toImageUri(item.getPath()), (ImageView) view, new com.nostra13.universalimageloader.yoyo.core.assist.c(owner.itemSize, owner.itemSize), true, true, null);
    }catch (Exception e) {
      item.setThumbPath(owner.placeholderThumb);

      e.printStackTrace();
    }
  }

  @Override
  public void b(String imageUri, View view) {

  }

  @Override
  public void a(String imageUri, View view, Bitmap loadedImage) {

  }

}
