/*
 * Maps the sweep animator's value onto three phases: below 0 there is no arc and scale grows from
 * 1 to 2; between 0 and 360 alpha is 0 and the arc grows; above 360 alpha returns to 255 and scale
 * falls from 1 to 0.
 */
package re.vilo.framework.animController.example;

import android.animation.ValueAnimator;

class CircleSweepListener implements ValueAnimator.AnimatorUpdateListener{

    final CircleAnimationController controller;

    CircleSweepListener(CircleAnimationController c){
        controller = c;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();

        if(value < 0){
            controller.sweepAngle = 0;
            // For example, -90 gives a scale of 1.5.
            controller.scale = (360 + value) / 180;
        }else if(value > 0 && value < 360){
            controller.alpha = 0;
            controller.sweepAngle = (Float) animation.getAnimatedValue();
        } else if(value > 360){
            controller.alpha = 255;
            controller.sweepAngle = 0;
            controller.scale = (540 - value) / 180;
        }
        // Values of exactly 0 or 360 change no field but still trigger a redraw.
        controller.invalidateView();
    }


}
