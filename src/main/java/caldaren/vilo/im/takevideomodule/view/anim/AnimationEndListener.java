/*
 * Animator listener that calls stopAnimation on its controller when the animator ends or is
 * cancelled. This way the background loader goes back to the pool on either path.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final BitmapFrameController owner;

    AnimationEndListener(BitmapFrameController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.stopAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationEnd(animation);
        owner.stopAnimation();
    }
}
