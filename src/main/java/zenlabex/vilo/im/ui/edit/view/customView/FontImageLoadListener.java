/*
 * Drives a font row's loading indicator and cover while an image loader fetches the cover image.
 * Start and failure keep the row's loading view shown and its cover hidden. Completion hides the
 * loading view and puts the bitmap into the view the loader was targeting.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class FontImageLoadListener implements ImageLoadingListener {

  final FontItemView view;

  FontImageLoadListener(FontItemView view) {
    this.view = view;
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {
    this.view.loadingView.setVisibility(View.VISIBLE);
    this.view.coverView.setVisibility(View.GONE);
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    this.view.loadingView.setVisibility(View.VISIBLE);
    this.view.coverView.setVisibility(View.GONE);
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
    this.view.loadingView.setVisibility(View.GONE);
    // Here view is the callback parameter, the loader's target, not the font row. It is cast to
    // ImageView, so the loader must target an ImageView.
    view.setVisibility(View.VISIBLE);
    ((ImageView) view).setImageBitmap(bitmap);
  }

}
