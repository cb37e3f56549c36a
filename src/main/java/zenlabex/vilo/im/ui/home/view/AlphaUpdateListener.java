/*
 * Fades the banner's next image in, frame by frame, over the main image. When alpha first passes
 * 0.9 it loads the same image or resource into the main image view, so that view is ready
 * underneath before the fade ends. With cross-fade on, the main view fades out as the next view
 * fades in.
 */
package zenlabex.vilo.im.ui.home.view;

import android.animation.ValueAnimator;
import android.text.TextUtils;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import caldaren.vilo.im.gpuimagemodule.imageprocess.AlignedBitmapLoadListener;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HomeBannerView owner;

    AlphaUpdateListener(HomeBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // HomeBannerView gives the animator float values from 0 to 1, so the cast to Float holds.
        Float alpha = (Float) animation.getAnimatedValue();
        owner.nextImageView.setAlpha(alpha);

        // startFade resets imageLoaded to false, so the main view is loaded at most once per fade;
        // with the linear 500 ms default this happens in the last 50 ms.
        if (alpha > 0.9 && !owner.imageLoaded) {
            if (!TextUtils.isEmpty(owner.imageUrl)) {
                ReImageLoader.getInstance().displayImage(owner.imageUrl, owner.imageView, null,
                        true, true, new AlignedBitmapLoadListener(), null);
            } else {
                ReImageLoader.getInstance().displayResource(owner.imageResId, owner.imageView,
                        true, true, new AlignedBitmapLoadListener(), null);
            }
            owner.imageLoaded = true;
        }
        if (owner.crossFadeEnabled) {
            // The two alphas always sum to 1; e.g. alpha 0.25 on the next view leaves the main
            // view at 0.75.
            owner.imageView.setAlpha(1.0f - alpha);
        }
    }
}
