/*
 * Copies each animated float into the ball controller's progress and requests a redraw, so the
 * next drawAnimation uses the new curve height.
 */
package re.vilo.framework.animController.example;

import android.animation.ValueAnimator;

class BallUpdateListener implements ValueAnimator.AnimatorUpdateListener{

    final BallAnimationController controller;

    BallUpdateListener(BallAnimationController c){
        controller = c;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        controller.progress = (Float)(animation.getAnimatedValue());
        controller.invalidateView();
    }
}
