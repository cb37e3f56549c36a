/*
 * Draws a filled oval and, inside an offscreen layer, a rotated curved shadow that is clipped onto
 * it by SRC_ATOP and whose bulge follows a repeating float animation. createAnimators builds one
 * 800 ms infinite animator. BallUpdateListener writes each value into progress and requests a
 * redraw, and BallAnimatorListener advances frameIndex on each repeat. drawAnimation then reads
 * progress, frameIndex and the color arrays chosen by setColorScheme. The rotation array and both
 * color arrays are indexed by the same frameIndex, so they must all keep the same length of three.
 */
package re.vilo.framework.animController.example;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.animController.BaseAnimationController;
import re.vilo.framework.animController.BaseAnimationController.AnimStatus;

public class BallAnimationController extends BaseAnimationController {
    /**
     * Control-point y of the shadow's first curve, set by BallUpdateListener; for a 100-pixel-high
     * view it runs from 150 down to -50.
     */
    float progress;
    private Path path;

    public final int firstMode;
    public final int secondMode;
    private AnimStatus status = AnimStatus.START;
    /**
     * Canvas rotation in degrees for each frame, picked by frameIndex.
     */
    private int[] rotations = new int[]{90, 180+30, 180+90};
    private int[] darkColors = new int[]{0xFF000000, 0xFF434343, 0xFF676767,};
    /**
     * darkColors rotated by one place, so the shadow on frame i takes the ball color of frame i+1;
     * greenColorsShifted follows the same rule.
     */
    private int[] darkColorsShifted = new int[]{0xFF434343, 0xFF676767, 0xFF000000,};
    private int[] greenColors = new int[]{0xFF00FFC2, 0xFF00EBE8, 0xFF00C7E8,};
    private int[] greenColorsShifted = new int[]{0xFF00EBE8, 0xFF00C7E8, 0xFF00FFC2,};

    /**
     * Always 0, 1 or 2; wrapped by BallAnimatorListener.
     */
    int frameIndex = 0;

    private int[] currentColors;
    private int[] nextColors;

    public BallAnimationController() {
        firstMode = 1;
        secondMode = 2;
        setColorScheme(firstMode);
        path = new Path();
    }

    /**
     * Any value other than firstMode selects the dark pair.
     */
    public void setColorScheme(int theme){
        if( theme == firstMode){
            currentColors = greenColors;
            nextColors = greenColorsShifted;
        } else {
            currentColors = darkColors;
            nextColors = darkColorsShifted;
        }
    }

    @Override
    public void drawAnimation(Canvas canvas, Paint paint) {

        float shiftX = 0;
        float shiftY = 0;
        // Half the view size less one pixel; the shadow path and the rotation pivot are built from
        // these values, so (width, height) is roughly the view centre.
        int width = (getViewWidth() / 2) - 1;
        int height = (getViewHeight() / 2) - 1;

        // The layer gives SRC_ATOP a destination that holds only the oval; restoreToCount at the
        // end also undoes the rotation applied below.
        final int count = canvas.saveLayer(shiftX, shiftY,
                shiftX + getViewWidth(),
                shiftY + getViewHeight(), null,
                Canvas.ALL_SAVE_FLAG);

        // draw ball

        Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setColor(currentColors[frameIndex]);

        // Inset by 5 pixels on every side.
        canvas.drawOval(new RectF(5, 5, getViewWidth() - 5, getViewHeight() - 5), ballPaint);

        //draw shadow

        path.reset();
        path.moveTo(shiftX - 0.35f * width, shiftY + height);
        // SRC_ATOP keeps the shadow only where the ball's pixels already are in this layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setColor(nextColors[frameIndex]);

        paint.setStyle(Paint.Style.FILL);
        // For a 100x100 view (width = height = 49) the path starts at (-17.15, 49), bends toward
        // (49, progress), reaches (115.15, 49), then returns under the control point (49, 148) to
        // (-29.4, 49).
        path.quadTo(shiftX + width, progress, shiftX + 2.35f * width,
                shiftY + height);
        path.quadTo(shiftX + width, shiftY + 3 * height + 1.0f,
                shiftX - 0.6f * width, shiftY + height);

        // Pivots on (width, height) so each frame's rotation turns the shadow around the ball's
        // centre.
        canvas.rotate(rotations[frameIndex], width + shiftX, shiftY + height);

        canvas.drawPath(path, paint);

        canvas.restoreToCount(count);
    }

    @Override
    public List<Animator> createAnimators() {
        int width = getViewWidth() / 2;
        float height = getViewHeight() / 2;

        List<Animator> animators = new ArrayList<Animator>();

        // Runs from 3*height down to -height, which is 150 to -50 for a 100-pixel-high view.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(3 * height,
                -1.0f * height);
        progressAnimator.setDuration(800);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.addUpdateListener(new BallUpdateListener(this));
        progressAnimator.addListener(new BallAnimatorListener(this));

        // status starts as START, so the animator is started as soon as it is built.
        if (status == AnimStatus.START) {
            progressAnimator.start();
        }

        animators.add(progressAnimator);

        return animators;
    }
}
