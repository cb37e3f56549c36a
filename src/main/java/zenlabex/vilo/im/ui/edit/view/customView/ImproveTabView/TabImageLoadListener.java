/*
 * Switches one tab item between its placeholder and its loaded image as the load goes on. While
 * loading and after a failure, the image is hidden and the placeholder shown. On completion, the
 * bitmap is set on the tab's own image view and the placeholder is hidden.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class TabImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final TabPageIndicator indicator;
    final TabItemView tabItem;

    TabImageLoadListener(TabPageIndicator indicator, TabItemView tabItem) {
        this.indicator = indicator;
        this.tabItem = tabItem;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        tabItem.imageView.setVisibility(View.GONE);
        tabItem.noImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        tabItem.imageView.setVisibility(View.GONE);
        tabItem.noImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        tabItem.imageView.setVisibility(View.VISIBLE);
        // The bitmap goes onto tabItem.imageView, whatever view the loader passed to the callback.
        tabItem.imageView.setImageBitmap(loadedImage);
        tabItem.noImageView.setVisibility(View.GONE);
    }

    /**
     * Cancellation changes nothing, so the placeholder state from onLoadingStarted stays.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
