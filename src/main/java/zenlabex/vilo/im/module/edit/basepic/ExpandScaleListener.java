package zenlabex.vilo.im.module.edit.basepic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.solreno.geometry.ImageSize;

/**
 * Ends the preview's growing scale animation: the new screen width becomes the scaled width.
 */
class ExpandScaleListener extends AnimatorListenerAdapter {
    private final GpuPictureContainer container;
    private final ImageSize screenSize;

    ExpandScaleListener(GpuPictureContainer container, ImageSize screenSize) {
        this.container = container;
        this.screenSize = screenSize;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set only at the end, so scaledWidth keeps the old width while animating; a cancelled
        // animation also ends here.
        container.scaledWidth = screenSize.width;
    }
}
