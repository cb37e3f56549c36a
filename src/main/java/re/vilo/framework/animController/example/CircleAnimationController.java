/*
 * Draws a filled circle whose radius and alpha follow scale, plus a 3-pixel arc whose sweep
 * follows sweepAngle. createAnimators creates the Paint that drawAnimation needs and starts a 2500
 * ms infinite animator. Its CircleSweepListener sets sweepAngle, scale and alpha, and that
 * animator is the only one returned.
 */
package re.vilo.framework.animController.example;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.animController.BaseAnimationController;

public class CircleAnimationController  extends BaseAnimationController {
    float scale = 1.0f;
    float sweepAngle;
    int alpha = 255;
    /**
     * Created in createAnimators; drawAnimation relies on it having run first.
     */
    Paint paint;

    @Override
    public void drawAnimation(Canvas canvas, Paint p) {
        float w_2 = getViewWidth()/2;
        float h_2 = getViewHeight()/2;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xFF00F2D9);
        paint.setAntiAlias(true);
        // Alpha falls as scale grows: with alpha 255 and scale 1.5 this is 127. When scale drops
        // below 1 the product passes 255, so min caps it.
        paint.setAlpha(Math.min(255, (int) (alpha * (2.0f - scale))));
        // The radius shrinks by 24 pixels per unit of scale; for a 200-wide view at scale 1 it is
        // 76.
        canvas.drawCircle(w_2, h_2, w_2 -24 * scale, paint);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        p.setColor(0xFF00F2D9);
        canvas.translate(w_2, h_2);
        // The rectangle is inset 12 pixels around the translated origin; the arc starts at -90
        // degrees (top) and runs clockwise by sweepAngle.
        canvas.drawArc(new RectF(-w_2 + 12, -h_2 + 12,
                w_2 + 0 - 12, h_2 + 0 - 12), -90, sweepAngle, false, p);
    }

    @Override
    public List<Animator> createAnimators() {

        paint = new Paint();
        List<Animator> animators = new ArrayList<Animator>();

        ValueAnimator scaleAni = ValueAnimator.ofFloat(1.0f, 1.5f);
        scaleAni.setDuration(750);
        scaleAni.setRepeatCount(ValueAnimator.INFINITE);
        scaleAni.addUpdateListener(new CircleScaleListener(this));

        // Five evenly spaced keyframes; CircleSweepListener reads values below 0, between 0 and
        // 360, and above 360 as three separate phases.
        ValueAnimator sweepAni = ValueAnimator.ofFloat(-180f, 0f, 180f, 360f, 540f);
        sweepAni.setDuration(2500);
        sweepAni.setRepeatCount(ValueAnimator.INFINITE);
        sweepAni.addUpdateListener(new CircleSweepListener(this));
        sweepAni.start();

        AnimatorSet scaleAndSweep = new AnimatorSet();
        scaleAndSweep.play(scaleAni).after(sweepAni);
        animators.add(sweepAni);

        return animators;
    }
}
