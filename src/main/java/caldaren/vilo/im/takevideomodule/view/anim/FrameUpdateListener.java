/*
 * Called on every animator tick. While no decode is pending and the fragment is active, it
 * computes the current frame index and asks the controller to load it. A status source that
 * reports anything other than START suppresses loading, and with no source at all, frames load.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import android.animation.ValueAnimator;

import re.vilo.framework.animController.BaseAnimationController;

class FrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BitmapFrameController owner;

    FrameUpdateListener(BitmapFrameController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!owner.loading && owner.isFragmentActive()) {

            if (owner.statusSource != null) {
                if (owner.statusSource.getStatus() != BaseAnimationController.AnimStatus.START) {
                    return;
                }
            }

            int index = owner.frameIndexFor(owner.elapsedTime);
            owner.loadFrame(index);
        }
    }
}
