/*
 * Animation listener that, when the animation ends, sets the controller's tip view to GONE and
 * clears its hiding flag; the start and repeat callbacks do nothing.
 */
package caldaren.vilo.im.util;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEnd implements Animation.AnimationListener {
    final FloatingTipController ct;

    HideOnAnimationEnd(FloatingTipController controller) {
        this.ct = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.ct.tipView.setVisibility(View.GONE);
        this.ct.hiding = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
