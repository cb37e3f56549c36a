/*
 * Animation listener that FloatingTipController attaches to its show animation; only the end event
 * acts, setting the owner's tip view visible.
 */
package caldaren.vilo.im.util;

import android.view.View;
import android.view.animation.Animation;

class TipAnimationListener implements Animation.AnimationListener
{
    final FloatingTipController owner;

    TipAnimationListener(FloatingTipController floatingTipController)
    {
        this.owner = floatingTipController;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // showWithDuration already set VISIBLE; this call sets it again once the animation
        // finishes.
        owner.tipView.setVisibility(View.VISIBLE);
    }
}
