/*
 * Sets the view's rotation to the negated animated float on every frame. With BeautyManager's
 * 75-to-0 animator, the view turns from -75 degrees back to 0.
 */
package zenlabex.vilo.im.logic.effects;

import android.animation.ValueAnimator;
import android.view.View;

class RotateAnimationListener implements ValueAnimator.AnimatorUpdateListener{
    final BeautyManager owner;
    final View view;

    RotateAnimationListener(BeautyManager owner, View view){
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        view.setRotation(- val );
    }
}
