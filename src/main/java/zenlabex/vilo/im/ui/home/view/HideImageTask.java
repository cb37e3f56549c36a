/*
 * Hides the banner's main image view when run; HomeBannerView posts it from its video progress
 * listener, and it does nothing if the view is already hidden.
 */
package zenlabex.vilo.im.ui.home.view;

import android.view.View;

class HideImageTask implements Runnable {

    final HomeBannerView owner;

    HideImageTask(HomeBannerView owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        if (!(owner.imageView.getVisibility() == View.VISIBLE)) {
            return;
        }
        owner.imageView.setVisibility(View.GONE);
    }
}
