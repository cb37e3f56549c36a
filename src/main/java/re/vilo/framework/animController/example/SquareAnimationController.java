/*
 * Draws one rectangle covering the middle three fifths of the view. It animates by rotating the
 * anchor view itself in 3D with a single ObjectAnimator, not by changing what is drawn.
 */
package re.vilo.framework.animController.example;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.animController.BaseAnimationController;

public class SquareAnimationController extends BaseAnimationController {

    @Override
    public void drawAnimation(Canvas canvas, Paint p) {
        // For a 100x100 view the rectangle spans 20 to 80 on both axes.
        int left = getViewWidth() / 5;
        int top = getViewHeight() / 5;
        int right = 4 * getViewWidth() / 5;
        int bottom = 4 * getViewHeight() / 5;

        canvas.drawRect(new RectF(left, top, right, bottom), p);
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> result = new ArrayList<Animator>();

        // Read together, the two key lists give four equal steps per cycle: flip about X, then Y,
        // then back about X, then back about Y. They end at 0,0, so each repeat starts from the
        // rest position.
        PropertyValuesHolder rxPih = PropertyValuesHolder.ofFloat(
                "rotationX", 0.0f, 180.0f, 180.0f, 0.0f, 0.0f);
        PropertyValuesHolder ryPih = PropertyValuesHolder.ofFloat(
                "rotationY", 0.0f, 0.0f, 180.0f, 180.0f, 0.0f);

        ObjectAnimator rotate3d = ObjectAnimator.ofPropertyValuesHolder(
                getAnchorView(), ryPih, rxPih);
        // Linear timing keeps all four flips at the same speed.
        rotate3d.setInterpolator(new LinearInterpolator());
        rotate3d.setRepeatCount(ValueAnimator.INFINITE);
        rotate3d.setDuration(2500);
        // frameRate comes from the base class; a rate of 50 gives a 20 ms delay.
        rotate3d.setFrameDelay(1000 / frameRate);
        rotate3d.start();

        result.add(rotate3d);
        return result;
    }

}
