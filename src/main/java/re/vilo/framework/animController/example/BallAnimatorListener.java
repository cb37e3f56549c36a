/*
 * Moves the ball controller on to its next frame at each animator repeat, wrapping frameIndex
 * through 0, 1, 2, 0 so that each cycle uses the next rotation and color pair.
 */
package re.vilo.framework.animController.example;

import android.animation.Animator;

class BallAnimatorListener implements Animator.AnimatorListener{

    final BallAnimationController controller;

    BallAnimatorListener(BallAnimationController c){
        controller = c;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
        controller.frameIndex ++;
        // Wraps at 3, the length of each per-frame array in the controller.
        if(controller.frameIndex >=3){
            controller.frameIndex = 0;
        }
    }

    @Override
    public void onAnimationStart(Animator arg0) {
    }

}
