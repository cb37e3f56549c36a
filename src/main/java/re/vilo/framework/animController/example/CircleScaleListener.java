/*
 * Copies each animated float into the circle controller's scale and requests a redraw, so the
 * circle's radius and alpha follow it.
 */
package re.vilo.framework.animController.example;

import android.animation.ValueAnimator;

class CircleScaleListener implements ValueAnimator.AnimatorUpdateListener{

    final CircleAnimationController controller;

    CircleScaleListener(CircleAnimationController c){
        controller = c;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        controller.scale = (Float) animation.getAnimatedValue();
        controller.invalidateView();
    }

}
