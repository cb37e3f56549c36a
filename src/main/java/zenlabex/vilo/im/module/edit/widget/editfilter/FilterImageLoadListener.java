/*
 * Implements Universal Image Loader's loading listener for one FilterItemView. All four callbacks
 * (started, failed, complete, cancelled) have empty bodies, so a load that uses this listener runs
 * no code of its own on these events.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class FilterImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
{
    final FilterItemView filterView;

    FilterImageLoadListener(FilterItemView filterView)
    {
        this.filterView = filterView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }
}
