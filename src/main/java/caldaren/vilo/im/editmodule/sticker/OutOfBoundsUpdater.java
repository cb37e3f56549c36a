/*
 * Interpolates a sticker's translation in a straight line between two points on each animator
 * frame.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.animation.ValueAnimator;

/**
 * Moves a word card sticker's body along a line as the animation runs from 0 to 1.
 */
class OutOfBoundsUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final ScenarioWordCardSticker sticker;
    private final int fromX;
    private final int fromY;
    private final int toX;
    private final int toY;

    OutOfBoundsUpdater(ScenarioWordCardSticker sticker, int fromX, int fromY, int toX, int toY) {
        this.sticker = sticker;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is the 0 to 1 fraction of ValueAnimator.ofFloat; for example, from 100 to 300
        // at 0.25 gives 100 + 200 * 0.25 = 150.
        float fraction = (float) animation.getAnimatedValue();
        sticker.setTranslationX(fromX + (toX - fromX) * fraction);
        sticker.setTranslationY(fromY + (toY - fromY) * fraction);
    }
}
