/*
 * Brackets each banner fade. On start it loads the current image or resource into the next view,
 * shows that view at alpha 0 and marks the fade as running. On end it clears the flag and has
 * HomeBannerView reset the views and restart the video through showImageAndPlay. The owner's
 * FadeCallback hears both events when one is set.
 */
package zenlabex.vilo.im.ui.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import caldaren.vilo.im.gpuimagemodule.imageprocess.AlignedBitmapLoadListener;

class FadeAnimatorListener extends AnimatorListenerAdapter {

    final HomeBannerView owner;

    FadeAnimatorListener(HomeBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // A non-empty imageUrl wins; otherwise imageResId is used.
        if (!TextUtils.isEmpty(owner.imageUrl)) {
            ReImageLoader.getInstance().displayImage(owner.imageUrl, owner.nextImageView, null,
                    true, true, new AlignedBitmapLoadListener(), null);
        } else {
            ReImageLoader.getInstance().displayResource(owner.imageResId, owner.nextImageView,
                    true, true, new AlignedBitmapLoadListener(), null);
        }

        owner.fadeRunning = true;

        // Alpha is zeroed before the view is shown, so it does not appear at full opacity before
        // the first update.
        owner.nextImageView.setAlpha(0.f);
        owner.nextImageView.setVisibility(View.VISIBLE);
        if (owner.listener != null) {
            owner.listener.onFadeStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.fadeRunning = false;
        owner.showImageAndPlay();
        if (owner.listener != null) {
            owner.listener.onFadeEnd();
        }
    }
}
