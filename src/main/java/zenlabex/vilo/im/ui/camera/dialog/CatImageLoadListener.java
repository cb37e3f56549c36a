package zenlabex.vilo.im.ui.camera.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.yoyo.core.assist.FailReason;
import com.nostra13.universalimageloader.yoyo.core.listener.a;

/**
 * Shows the cat loading overlay when loading starts and hides it on success; a failure leaves it
 * showing.
 */
class CatImageLoadListener implements a {
    final SwitchCatDialog dialog;

    CatImageLoadListener(SwitchCatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(String imageUri, View view) {
        dialog.catLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        dialog.catLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {

    }
}
