/*
 * Animator listener that moves a view along a straight line driven by an integer animated value,
 * scaling the offset from fromValue by per-unit x and y steps.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.animation.ValueAnimator;
import android.view.View;

class TranslationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ScenarioSticker sticker;
    final int startX;
    final int endX;
    final View view;
    final int fromValue;
    final double xStep;
    final int startY;
    final double yStep;

    TranslationUpdater(ScenarioSticker sticker, int startX, int endX, View view, int fromValue, double xStep, int startY, double yStep) {
        this.sticker = sticker;
        this.startX = startX;
        this.endX = endX;
        this.view = view;
        this.fromValue = fromValue;
        this.xStep = xStep;
        this.startY = startY;
        this.yStep = yStep;
    }

    /**
     * With d = fromValue - val, Y is startY + d*yStep and X is startX + d*xStep, with the X term
     * negated when startX exceeds endX. For example, d 5, xStep 2 and startX 100 give 90 if endX
     * is smaller, else 110; endX only chooses that sign.
     */
    @Override public void onAnimationUpdate(ValueAnimator animation) {
        int val = (Integer) animation.getAnimatedValue();
        if ((startX - endX) > 0) {
            float newX = startX + (float) (-(fromValue - val) * xStep);
            float newY = startY + (float) ((fromValue - val) * yStep);
            view.setTranslationX(newX);
            view.setTranslationY(newY);
        } else {
            view.setTranslationX(startX + (float) ((fromValue - val) * xStep));
            view.setTranslationY(startY + (float) ((fromValue - val) * yStep));
        }
    }
}
