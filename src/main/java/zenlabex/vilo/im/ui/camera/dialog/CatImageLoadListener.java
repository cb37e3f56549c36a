/*
 * Ties image-loading callbacks to a SwitchCatDialog's loading overlay. The overlay is shown when a
 * load starts and hidden when the load completes, while the failed and cancelled callbacks leave
 * its visibility as it was.
 */
package zenlabex.vilo.im.ui.camera.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CatImageLoadListener implements ImageLoadingListener {
    /**
     * The start and complete callbacks reach into this dialog's package-visible catLoadingLayout
     * directly, so the layout must already be inflated when a load begins.
     */
    final SwitchCatDialog dialog;

    CatImageLoadListener(SwitchCatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        dialog.catLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        dialog.catLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
